/*
 * Sets up the title bar with a back button and a hidden search icon, then joins a ViewPager to the
 * TabLayout over two fragments. The fragments and the two tab titles match by index: the community
 * feed is first and the user's own posts are second.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.ReadCircle2Adapter;
import com.quamevex.fire.taizhou.fragment.MyPresenceListFragment;
import com.quamevex.fire.taizhou.fragment.PresenceListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读圈 (MainActivity's layout_readcircle): the community feed and my own posts, as two tabs of
 * ReadCircle2Adapter with its tab images.
 */
public class ReadCircleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);

		ImageView imgBack = (ImageView) findViewById(R.id.imgOpen);
		// INVISIBLE, not GONE, keeps the icon's space in the shared title bar layout.
		findViewById(R.id.imgSearch).setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tvTitle)).setText("阅读圈");

		List<Fragment> fragments = new ArrayList<>();
		fragments.add(PresenceListFragment.newInstance());
		fragments.add(MyPresenceListFragment.newInstance());
		ReadCircle2Adapter adapter = new ReadCircle2Adapter(getSupportFragmentManager(), this, fragments,
				new int[] { R.drawable.icon_masterpieceappraisal_icon_normal, R.drawable.icon_masterpieceappraisal_icon_selected });
		adapter.setTitles(new String[] { "动态", "我的动态" });

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_newslist);
		viewPager.setAdapter(adapter);
		((TabLayout) findViewById(R.id.tabLayout_newslist)).setupWithViewPager(viewPager);
	}
}
