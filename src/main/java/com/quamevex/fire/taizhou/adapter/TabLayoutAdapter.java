package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen, in the order they are added. The callers give the tab titles and
 * icons to their PagerTabStrip, so the pages have no titles here.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TabLayoutAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * Adds a page; call it before the adapter is set on the pager.
     */
    public void add(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
