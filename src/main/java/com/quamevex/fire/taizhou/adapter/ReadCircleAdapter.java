package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages with plain text titles, read by TabLayout.setupWithViewPager. ReadCircle2Adapter is the
 * variant with an icon before each title.
 */
public class ReadCircleAdapter extends TabLayoutAdapter {
    private String[] tabTitles;

    public ReadCircleAdapter(FragmentManager fm, Context context, List<Fragment> list) {
        super(fm, context);
        for (Fragment fragment : list) {
            add(fragment);
        }
    }

    /**
     * One title per page, in page order.
     */
    public void setTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
