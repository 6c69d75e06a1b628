/*
 * Shows a two-tab pager under the title 课堂测评: the first tab is a SatisfyedFragment and the second
 * a ClassTestAnswerListFragment. Each tab is given the url of a HomeItem built locally with two
 * TabItems. Tab labels and icons come from two arrays that are matched to the fragments by index.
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
import com.quamevex.fire.taizhou.fragment.ClassTestAnswerListFragment;
import com.quamevex.fire.taizhou.fragment.SatisfyedFragment;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;
import com.quamevex.fire.taizhou.util.PagerTabStrip;

import java.util.List;

public class ClassTestListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tvTitle;

    private HomeItem homeItem;
    List<Fragment> fragments;
    private String tag;
    private PagerTabStrip tabLayout;
    private ViewPager viewPager;
    /**
     * Icons and titles line up by index with the two fragments added in initData, so reordering
     * one requires reordering the others.
     */
    private int[] tabImg = new int[]{
            R.drawable.icon_skcp_selector,
            R.drawable.icon_xcdt_selector
    };
    private int[] titles = {
            R.string.class_test_list,
            R.string.class_test_locale
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = ClassTestListActivity.class.getSimpleName();
        setContentView(R.layout.activity_newslistnew);

        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);

        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("课堂测评");

        // initData reads tabs 0 and 1, so this item must hold at least two tabs before it runs.
        homeItem = new HomeItem();
        TabItem item = new TabItem();
        item.url = "qweqwe";
        TabItem item2 = new TabItem();
        item2.url = "qweqwe";
        homeItem.tabs.add(item);
        homeItem.tabs.add(item2);
        initData();
    }

    private void initData() {
        tabLayout = (PagerTabStrip) findViewById(R.id.tabLayout_newlistnew);
        viewPager = (ViewPager) findViewById(R.id.viewpager_newslistnew);

        // Fragments are added in the same order as the titles and tabImg entries, which
        // setUpWithViewPager pairs by position.
        TabLayoutAdapter adapter = new TabLayoutAdapter(getSupportFragmentManager(), this);
        adapter.add(SatisfyedFragment.newInstance(homeItem.tabs.get(0).url));
        adapter.add(ClassTestAnswerListFragment.newInstance(homeItem.tabs.get(1).url));

        viewPager.setAdapter(adapter);
        tabLayout.setUpWithViewPager(viewPager, titles, tabImg);
        // The strip is hidden only for a single tab; with the two tabs added here it stays
        // visible.
        if (homeItem.tabs.size() == 1) {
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
