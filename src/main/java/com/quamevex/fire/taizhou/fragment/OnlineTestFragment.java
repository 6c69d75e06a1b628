/*
 * Builds the online-exam screen: a title bar with its back and search icons hidden, and a
 * ViewPager with two tabs driven by a PagerTabStrip. onCreateView assembles a HomeItem holding one
 * TabItem per page. initData then creates the exam list page and the personal page from their
 * tabs' urls and binds the pager and the strip.
 */
package com.quamevex.fire.taizhou.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.TabLayoutAdapter;
import com.quamevex.fire.taizhou.model.HomeItem;
import com.quamevex.fire.taizhou.model.TabItem;
import com.quamevex.fire.taizhou.util.PagerTabStrip;

import java.util.List;

public class OnlineTestFragment extends BaseFragment {
    private ImageView imgBack;
    private TextView tvTitle;
    private ViewPager viewPager;
    private PagerTabStrip tabLayout;
    private HomeItem homeItem;
    /**
     * These two arrays are passed together to the tab strip and line up by index with the
     * adapter's pages: entry 0 goes with the list page and entry 1 with the personal page.
     */
    private int[] tabImg = {R.drawable.icon_online_sjfl_selector,R.drawable.icon_online_me_selector};
    private int[] titles = {R.string.online_test_list, R.string.online_test_my};
    private ImageView imgSearch;
    List<Fragment> fragments;
    public static OnlineTestFragment newInstance() {
        OnlineTestFragment fragment = new OnlineTestFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_newslistnew, null);
        imgBack = (ImageView)view.findViewById(R.id.imgOpen);
        imgSearch = (ImageView)view.findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.GONE);
        imgBack.setVisibility(View.GONE);
        tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvTitle.setText("在线考试");
        homeItem = new HomeItem();
        TabItem item = new TabItem();
        item.url = "qweqwe";
        TabItem item2 = new TabItem();
        item2.url = "qweqwe";
        homeItem.tabs.add(item);
        homeItem.tabs.add(item2);
        tabLayout = (PagerTabStrip)view.findViewById(R.id.tabLayout_newlistnew);
        viewPager = (ViewPager)view.findViewById(R.id.viewpager_newslistnew);

        initData();
        return view;
    }
    private void initData()
    {
        // The child fragment manager is used because the pages live inside this fragment, which
        // ties their lifecycle to it.
        TabLayoutAdapter adapter = new TabLayoutAdapter(getChildFragmentManager(), getContext());
        adapter.add(OnlineTestListFragmentNew.newInstance(homeItem.tabs.get(0).url));
        adapter.add(OnlineTestListMyFragment.newInstance(homeItem.tabs.get(1).url));

        viewPager.setAdapter(adapter);
        tabLayout.setUpWithViewPager(viewPager, titles, tabImg);
        // The strip is hidden only when there is a single tab; with the two tabs built in
        // onCreateView it stays visible.
        if (homeItem.tabs.size()==1) {
            tabLayout.setVisibility(View.GONE);
        }
    }



}
