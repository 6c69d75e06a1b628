/*
 * Hosts a three-tab task list: two PingZhanCombine2Fragment pages built with index 0 and 1, and a
 * MyTask2Fragment page with index 2, all given the TabItem from the "item" extra.
 * ReadCircleAdapter feeds the pages and titles to the ViewPager, TabLayout mirrors the pager, and
 * the "po" extra picks the opening tab.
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
import com.quamevex.fire.taizhou.adapter.ReadCircleAdapter;
import com.quamevex.fire.taizhou.fragment.MyTask2Fragment;
import com.quamevex.fire.taizhou.fragment.PingZhanCombine2Fragment;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;

import java.util.ArrayList;
import java.util.List;

public class PingZhanActivity extends BaseActivity {
	private ImageView imgBack, imgSearch;
	private TextView tvTitle;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	List<Fragment> fragments;
	/**
	 * Titles match the fragments list by position, so reordering one needs the same reorder in the
	 * other.
	 */
	String[] titles = new String[] { "待处理", "已处理", "我发布的任务" };

	private HomeItem homeItem;
	private TabItem item;
	private int po;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingzhan);

		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("我的计划");

		fragments = new ArrayList<>();
		item = getIntent().getParcelableExtra("item");
		// A missing extra opens the first tab.
		po = getIntent().getIntExtra("po", 0);
		fragments.add(PingZhanCombine2Fragment.newInstance(item,0));
		fragments.add(PingZhanCombine2Fragment.newInstance(item,1));
		fragments.add(MyTask2Fragment.newInstance(item,2));

		tabLayout = (TabLayout) findViewById(R.id.tabLayout_newslist);
		viewPager = (ViewPager) findViewById(R.id.viewpager_newslist);
		ReadCircleAdapter adapter = new ReadCircleAdapter(
				getSupportFragmentManager(), this, fragments);
		adapter.setTitles(titles);
		// A limit of 2 keeps two pages alive on each side of the current one, so with three pages
		// none is destroyed while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		// Called after setupWithViewPager so the already bound tab strip highlights the chosen
		// tab.
		viewPager.setCurrentItem(po);
	}
}
