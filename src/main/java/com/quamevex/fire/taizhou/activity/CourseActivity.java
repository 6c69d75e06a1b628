/*
 * Shows a three-page tabbed screen. onCreate sets up the header with a back arrow and a fixed
 * title, then reads the HomeItem passed under "key_home" and takes the link of its type "3" tab
 * for the first page. The three fragments go into a ViewPager through ReadCircleAdapter, and the
 * TabLayout builds its tabs from that pager, so the tab labels follow the order of titles.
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
import com.quamevex.fire.taizhou.fragment.LecturesFragment;
import com.quamevex.fire.taizhou.fragment.NewsListFragment;
import com.quamevex.fire.taizhou.fragment.SatisfyedFragment;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity implements View.OnClickListener{
	
	List<Fragment> fragments;
	/**
	 * Titles are matched to fragments by index, so this array and the fragments list must keep the
	 * same order and length.
	 */
	String[] titles = {"精品课程","授课评测","推门听课"};
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private HomeItem homeItem;
	private String url;
	private ImageView imgBack;
	private ImageView imgSearch;
	private TextView tvTitle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		imgBack = (ImageView)findViewById(R.id.imgOpen);
		imgSearch = (ImageView)findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("智慧课堂");
		
		homeItem = getIntent().getParcelableExtra("key_home");
		// The loop does not stop at a match, so with several type "3" tabs the last one's link is
		// used; with none, url stays null when it is handed to the first fragment.
		for(int i=0;i<homeItem.tabs.size();i++){
			TabItem item = homeItem.tabs.get(i);
			if("3".equals(item.type)){
				url = item.url;
			}
		}
		
		fragments = new ArrayList<Fragment>();
		fragments.add(NewsListFragment.newInstance(url));
		fragments.add(SatisfyedFragment.newInstance("1"));
		fragments.add(LecturesFragment.newInstance("2"));
		
		tabLayout = (TabLayout) findViewById(R.id.tabLayout_newslist);
		viewPager = (ViewPager) findViewById(R.id.viewpager_newslist);

		ReadCircleAdapter adapter = new ReadCircleAdapter(getSupportFragmentManager(), this, fragments);
		adapter.setTitles(titles);
		// A limit of 3 with only three pages keeps every page in memory instead of destroying the
		// ones away from the current tab.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);

		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		if(v == imgBack){
			finish();
		}
	}
}
