/*
 * Sets up a two-page tabbed screen with a back button, a hidden search icon and a fixed title.
 * onCreate fills a HomeItem with two TabItems, and initData passes their url fields to a charts
 * fragment and a "me" fragment held by a ViewPager. The pager is tied to a PagerTabStrip that
 * draws titles and icons. initData reads tabs 0 and 1, so onCreate must fill homeItem.tabs with at
 * least two entries before calling it.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.TabLayoutAdapter;
import com.quamevex.fire.taizhou.fragment.StudyTimeChartsFragment;
import com.quamevex.fire.taizhou.fragment.StudyTimeMyFragment;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;
import com.quamevex.fire.taizhou.util.PagerTabStrip;

import java.util.List;

public class StudyTimeListActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgBack;
	private TextView tvTitle;
	private ImageView imgSearch;
	private String tag;
	private ViewPager viewPager;
	private PagerTabStrip tabLayout;
	private HomeItem homeItem;
	List<Fragment> fragments;
	
	/**
	 * Parallel to the adapter's pages: index 0 is the charts page and index 1 the "me" page;
	 * setUpWithViewPager receives both arrays together with titles.
	 */
	private int[] tabImg = new int[] { R.drawable.icon_studytime_charts_selector,R.drawable.icon_studytime_me_selector };

	private int[] titles = new int[] { R.string.study_time_charts, R.string.study_time_me };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = StudyTimeListActivity.class.getSimpleName();
		setContentView(R.layout.activity_newslistnew);
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		// INVISIBLE rather than GONE keeps the icon's space in the title bar, so the title layout
		// does not shift.
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("学习时光");
		homeItem = new HomeItem();
		TabItem item = new TabItem();
		item.url = "qweqwe";
		TabItem item2 = new TabItem();
		item2.url = "qweqwe";
		// These two entries must exist before initData, which calls tabs.get(0) and tabs.get(1);
		// with fewer entries that call throws IndexOutOfBoundsException.
		homeItem.tabs.add(item);
		homeItem.tabs.add(item2);
		initData();
	}

	private void initData() {
		tabLayout = (PagerTabStrip) findViewById(R.id.tabLayout_newlistnew);
		viewPager = (ViewPager) findViewById(R.id.viewpager_newslistnew);
		TabLayoutAdapter adapter = new TabLayoutAdapter(getSupportFragmentManager(), this);
		adapter.add(StudyTimeChartsFragment.newInstance(homeItem.tabs.get(0).url));
		adapter.add(StudyTimeMyFragment.newInstance(homeItem.tabs.get(1).url));
		viewPager.setAdapter(adapter);
		tabLayout.setUpWithViewPager(viewPager, titles, tabImg);
		// With the two tabs added in onCreate the size is 2, so the strip stays visible; it is
		// hidden only for a single-tab list.
		if(homeItem.tabs.size() == 1){
			tabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		} else if (v == imgSearch) {
			Intent intent = new Intent(this, CreateTaskActivity.class);
			startActivity(intent);
		}
	}
}
