/*
 * Home screen that requests the expert list with the user's cookie and a count of 4, then shows
 * each returned expert as a tile with an avatar and a name. Two entry layouts both open
 * ExpertListActivity and differ only in the value they store in the static bAnonymous flag first.
 * onCreate runs findViews before initData because initData's callback fills list and builds tiles
 * into layoutExpert, both set up by findViews.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.Expert;
import com.quamevex.fire.taizhou.model.ExpertData;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartHomeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layoutExpert;
	private LinearLayout layoutAsk;
	private LinearLayout layoutSearch;
	private List<Expert> list;
	Dialog dialog;
	private TextView tvTitle;
	private ImageView imgBack;
	private ImageView imgSearch;

	/**
	 * Process-wide flag, set just before ExpertListActivity is opened: true from the ask entry,
	 * false from the search entry.
	 */
	public static boolean bAnonymous;
	static {
		bAnonymous = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hearthome);
		findViews();
		initData();
	}

	private void findViews() {
		layoutExpert = (LinearLayout) findViewById(R.id.layout_expert);
		layoutAsk = (LinearLayout) findViewById(R.id.layout_ask);
		layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		layoutAsk.setOnClickListener(this);
		layoutSearch.setOnClickListener(this);

		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("心灵驿站");

		list = new ArrayList<Expert>();
	}

	private void initData() {

		// Unlike ExpertListActivity, this screen has no refresh, so the dialog is the only loading
		// indicator, and both callbacks dismiss it.
		dialog = ViewUtils.progressLoading(HeartHomeActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cookie", UserData.getUserInfo(HeartHomeActivity.this).cookie);
		map.put("count", "4");
		GsonRequest<ExpertData> request = new GsonRequest<ExpertData>(
				ReadingApi.ExpertListUrl, ExpertData.class, map,
				new Response.Listener<ExpertData>() {
					@Override
					public void onResponse(ExpertData response) {
						// 加载中进度退出条
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						list.clear();
						// Tiles are built only on success with data. A failure result shows the
						// server message, and a network error shows the generic error text.
						if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
							if (response.data != null) {
								list.addAll(response.data.list);
								initGalley();
							}
						} else {
							Toast.makeText(HeartHomeActivity.this,
									response.message, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载中进度退出条
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						Toast.makeText(HeartHomeActivity.this,
								getString(R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
		executeRequest(request);
	}

	private void initGalley() {

		// Clearing first means each call rebuilds exactly one item_galley tile per expert, in list
		// order, with no duplicates.
		layoutExpert.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_galley, null);

			ImageView img = (ImageView) view.findViewById(R.id.img_head);
			TextView txt = (TextView) view.findViewById(R.id.tv_name);

			// Glide loads the avatar URL into the tile, shows talkheart_head if the load fails,
			// and scales the image with fitCenter.
			Glide.with(this).load(list.get(i).img)
					.error(R.drawable.talkheart_head).fitCenter().into(img);
			final String mobile = list.get(i).mobile;
			String name = list.get(i).nickname;
			txt.setText(name);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			layoutExpert.addView(view);
		}

	}

	@Override
	public void onClick(View v) {
		// layoutAsk and layoutSearch open the same screen. Only the bAnonymous value they set
		// differs.
		if (v == layoutAsk) {
			bAnonymous = true;
			Intent intent = new Intent(this, ExpertListActivity.class);
			startActivity(intent);
		} else if (v == layoutSearch) {
			bAnonymous = false;
			Intent intent = new Intent(this, ExpertListActivity.class);
			startActivity(intent);
		} else if (v == imgBack) {
			this.finish();
		}
	}
}
