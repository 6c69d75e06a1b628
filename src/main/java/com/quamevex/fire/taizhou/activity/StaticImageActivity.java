/*
 * Full-screen page that shows one fixed image, chosen by the title of the HomeItem passed as
 * "key_home". Two of the titles also show tab buttons. Their second tab opens a new instance of
 * this activity with "extra_static_img_id" set to 1 or 4. That instance has no HomeItem, so only
 * the id check at the end runs and picks the second image.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.HomeItem;

/**
 *	查看静态图片详细信息
 *
 */
public class StaticImageActivity extends Activity {
	
	private Button mBackBtn;
	private ImageView mImage;
	private Button mTabBtn1;
	private Button mTabBtn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_static_image);
		// May be null, as when this screen opens itself from a tab button; every title check is
		// guarded below.
		HomeItem item = (HomeItem) getIntent().getParcelableExtra("key_home");

		mImage = (ImageView)findViewById(R.id.img_static);
		mBackBtn = (Button)findViewById(R.id.back_btn);
		mTabBtn1 = (Button)findViewById(R.id.tab_btn1);
		mTabBtn2 = (Button)findViewById(R.id.tab_btn2);
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaticImageActivity.this.finish();
			}
		});
		if(item != null) {
			if("在线考试".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_img_kaoshi);
				// Both tabs are shown, but only the second one gets a click listener.
				mTabBtn1.setVisibility(View.VISIBLE);
				mTabBtn2.setVisibility(View.VISIBLE);
				
				mTabBtn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StaticImageActivity.this, StaticImageActivity.class);
						// Id 1 selects the second exam image in the new instance.
						intent.putExtra("extra_static_img_id", 1);
						startActivity(intent);
					}
				});
			} else if("调查评测".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_img_diaocha);

				mTabBtn1.setVisibility(View.VISIBLE);
				mTabBtn2.setVisibility(View.VISIBLE);
				
				mTabBtn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StaticImageActivity.this, StaticImageActivity.class);
						// Id 4 selects the second survey image in the new instance.
						intent.putExtra("extra_static_img_id", 4);
						startActivity(intent);
					}
				});
			} else if("答疑解惑".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_img_dayi);
			} else if("域外政工".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_img_yuwaizhenggong);
			} else if("心灵家园".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_image_xinling);
			} else if("平战结合".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_img_pingzhan);
			} else if("谈心交心".equals(item.title)) {
				mImage.setImageResource(R.drawable.static_img_tanxin);
			}
		}
		
		// Defaults to 0 when the extra is missing, which leaves the title-based image as it is;
		// ids 1 and 4 override it because this check runs after the title check.
		int type = getIntent().getIntExtra("extra_static_img_id", 0);
		if(type == 1) {
			mImage.setImageResource(R.drawable.static_img_kaoshi2);
		} else if(type == 4) {
			mImage.setImageResource(R.drawable.static_img_diaocha2);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
