/*
 * Supplies fragments to a FragmentPagerAdapter and builds each tab title as an icon followed by
 * text. The page count comes from the fragment list. Because getPageTitle indexes both arrays by
 * position, tabTitles and the icon array must each hold at least as many entries as there are
 * fragments.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;

import java.util.List;

/**
 *阅读圈适配器
 */
public class ReadCircle2Adapter extends FragmentPagerAdapter {

    List<Fragment> fragments;
    private Context mContext;
    /**
     * The constructor replaces this default pair with its tabImg argument, so the icons in use
     * come from the caller.
     */
    private int[] resIdsLeft = { R.drawable.icon_masterpieceappraisal_icon_normal, R.drawable.icon_masterpieceappraisal_icon_selected };

    /**
     * Defaults are read through App's context; setTitles can replace them, and getPageTitle
     * indexes them by position.
     */
    private String[] tabTitles = { App.getContext().getString(R.string.tab_gift), App.getContext().getString(R.string.tab_experience) };

    public ReadCircle2Adapter(FragmentManager fm, Context context, List<Fragment> list, int[] tabImg) {
        super(fm);
        this.fragments = list;
        mContext = context;
        resIdsLeft = tabImg;
    }

    public void setTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The drawable's bounds are set to its intrinsic size, because an ImageSpan draws within
        // the bounds it is given.
        Drawable dImage = mContext.getResources().getDrawable(resIdsLeft[position]);
        dImage.setBounds(0, 0, dImage.getIntrinsicWidth(), dImage.getIntrinsicHeight());
        // The text starts with two spaces. The span covers the first and replaces it with the
        // icon, and the second separates the icon from the title, so a title T reads as icon,
        // space, T.
        SpannableString sp = new SpannableString("  " + tabTitles[position]);
        ImageSpan imageSpan = new ImageSpan(dImage, ImageSpan.ALIGN_BOTTOM);
        sp.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
