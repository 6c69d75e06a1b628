/*
 * Feeds a fixed list of prebuilt page views to a ViewPager that never reaches an end: the count is
 * Integer.MAX_VALUE and each position maps to a view by position modulo the list size. When a page
 * is created, its view is sized to a cached width (screen width times WIDTH) and full height, and
 * the image inside it gets the same width and is centered. reloadItem reapplies that sizing
 * without adding the view. setPrimaryItem records the page currently shown so callers can read it
 * through getPrimaryItem.
 */
package com.quamevex.fire.taizhou.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quamevex.fire.taizhou.R;

import java.util.List;

public class ScaleVpAdp extends PagerAdapter {

    /**
     * The views themselves are returned as page keys, so isViewFromObject can compare by identity.
     */
    private List<View> views;
    public static final float WIDTH = 1f;
    public static final float MARGIN_PERCENT = 0.2f;
    /**
     * Shared by all instances; 0 means the width has not been computed yet.
     */
    private static int vWidth = 0;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private View mCurrentView;
    private Context context;
    public ScaleVpAdp(Context context,List<View> views) {
        this.views = views;
        this.context = context;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages. Otherwise the count is effectively unbounded, so
        // swiping never hits the last page.
        return views != null && views.size() != 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Computes the width from the first Context passed and returns the cached value on later
     * calls; with WIDTH at 1f, a screen 1080 px wide gives 1080.
     */
    public static int getVWidthHeight(Context context) {
        if (vWidth == 0) {
            vWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * WIDTH);
        }

        return vWidth;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the large pager position onto the list: with 3 views, position 7 gives index 1.
        int index = position % views.size();
        View itemView = views.get(index);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getVWidthHeight(context), ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(layoutParams);
        // Each page layout must hold ivItemHomeTopAd with RelativeLayout parameters, or the cast
        // and the calls after it fail.
        ImageView ivItemHomeTopAd = (ImageView) itemView.findViewById(R.id.ivItemHomeTopAd);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivItemHomeTopAd.getLayoutParams();
        layoutParams2.width = layoutParams.width;
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivItemHomeTopAd.setLayoutParams(layoutParams2);
        ((ViewPager) container).addView(views.get(index));
        return views.get(index);
    }

    /**
     * Repeats the sizing from instantiateItem for the view at position modulo the list size,
     * without touching the container; views must not be empty.
     */
    public void reloadItem(int position) {

        int index = position % views.size();
        View itemView = views.get(index);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getVWidthHeight(context), ViewGroup.LayoutParams.MATCH_PARENT);
        itemView.setLayoutParams(layoutParams);
        ImageView ivItemHomeTopAd = (ImageView) itemView.findViewById(R.id.ivItemHomeTopAd);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivItemHomeTopAd.getLayoutParams();
        layoutParams2.width = layoutParams.width;
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivItemHomeTopAd.setLayoutParams(layoutParams2);
    }
}
