/*
 * Horizontal scrolling strip of icon-and-title tabs bound to a ViewPager. It draws an indicator
 * bar under the current tab that slides with the page scroll offset, and it scrolls itself to keep
 * the active tab in view. setUpWithViewPager must run first: it builds one tab per page and
 * installs this strip's own page listener, which forwards every callback to the optional delegate
 * set with setOnPageChangeListener. A tab's selected state drives how its title and icon look.
 */
package com.quamevex.fire.taizhou.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

/**
 * 自定义ViewPagerTab
 */

public class PagerTabStrip extends HorizontalScrollView {

    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Set on the pager in setUpWithViewPager; outside callers register through
     * setOnPageChangeListener so this strip still receives the page events.
     */
    private PagerListener pagerListener = new PagerListener();

    private ViewPager pager;
    private int tabCount;

    /**
     * Pixels subtracted from the target scroll so that the tab before the active one stays partly
     * visible.
     */
    private int scrollOffset = 52;//偏移量
    private int lastScrollX = 0;//上一次的偏移量

    private int selectPosition = 0;//当前选中位置
    private int currentPosition = 0;//不同页面切换的位置（从0-n变化）
    private float currentPositionOffset = 0f;//页面切换的时候，0---1

    /**
     * When true, every tab gets weight 1 and zero width, so the tabs share the strip's width
     * equally.
     */
    private boolean shouldExpand = true;

    private LinearLayout.LayoutParams expandedTabLayoutParams;//设置tab布局参数
    private LinearLayout.LayoutParams defaultTabLayoutParams;

    private int[] titleResIds;
    private int[] imgResIds;

    /**
     * Keyed by tab position and filled by addTab; updateTabStyles expects an entry for every index
     * below tabCount.
     */
    private SparseArray<View> titleViews = new SparseArray<>();
    private SparseArray<View> iconViews = new SparseArray<>();
    private LinearLayout tabsContainer;

    private int indicatorHeight = 4;//指示器的高度   tab的底部需要显示一条横线
    private int indicatorColor = 0xfff0826f;//指示器的颜色   tab的底部需要显示一条横线

    /**
     * Holds only the most recently inflated tab.
     */
    private View tabView;
    private Paint rectPaint;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PagerTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to the strip's width, which lets the weighted tabs split it when
        // they are narrower than the screen.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        expandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        defaultTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //画笔
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //移位置
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        rectPaint.setColor(indicatorColor);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();//tab的左边
        float lineRight = currentTab.getRight();//tab的右边
        //切换的时候需要移位置
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            // Linear blend between the current tab's edges and the next tab's: with the current
            // left edge at 0, the next at 200 and an offset of 0.25, the line starts at 50.
            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }
        // The bar fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    /**
     * @param pager
     */
    public void setUpWithViewPager(ViewPager pager, int[] titleRes, int[] imgRes) {
        this.pager = pager;
        this.titleResIds = titleRes;
        this.imgResIds = imgRes;
        // The arrays are stored before the checks, so a failed check still leaves them assigned.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The page count, the title count and the icon count must all be equal.
        if ((pager.getAdapter().getCount() != titleResIds.length) || (titleResIds.length != imgRes.length)) {
            throw new IllegalStateException("title and titleImg not match");
        }

        // Replaces any listener that was set on the pager through this same method.
        pager.setOnPageChangeListener(pagerListener);//为viewpager设置监听
        notifyDataSetChanged();
    }

    /**
     * 通知刷新ui方法
     */
    private void notifyDataSetChanged() {
        // Rebuilds every tab from scratch; the map entries are overwritten by position.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < titleResIds.length; i++) {
            addTab(i, titleResIds[i], imgResIds[i]);
        }
    }

    /**
     * 添加tab的方法
     *
     * @param position
     */
    private void addTab(final int position, int titleRes, int imgRes) {
        tabView = View.inflate(getContext(), R.layout.infor_tab_item, null);
        TextView tvTitle = (TextView) tabView.findViewById(R.id.tv_title);
        ImageView iv_icon = (ImageView) tabView.findViewById(R.id.iv_icon);

        // Tab 0 starts selected whatever the pager's current item is, until the first
        // onPageSelected.
        if (position == 0) {
            tvTitle.setSelected(true);
            iv_icon.setSelected(true);
        }

        tvTitle.setText(titleRes);
        titleViews.put(position, tvTitle);

        iv_icon.setImageResource(imgRes);
        iconViews.put(position, iv_icon);

        tabView.setFocusable(true);//让点击事件有效
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without a smooth scroll.
                pager.setCurrentItem(position, false);//跳到位置false
            }
        });
        tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Example: a tab at left 300 and width 150, halfway through the swipe (offset 75), gives
        // 300 + 75 - 52 = 323.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab at rest keeps scroll 0 instead of a negative value.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // Skips scrollTo when the target has not changed since the last call.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private class PagerListener implements ViewPager.OnPageChangeListener {
        //当滑动的时候回调
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;

            View currentTab = tabsContainer.getChildAt(position);
            if (currentTab != null) {
                // The scroll offset is the swipe fraction times the current tab's width, so the
                // strip moves in step with the page.
                scrollToChild(position, (int) (currentTab.getWidth() * positionOffset));
            }

            // Redraws so onDraw places the indicator at the new offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        //滑动完成之后调用
        @Override
        public void onPageSelected(int position) {
            selectPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        //当滑动状态改变的时候调用
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, the strip snaps to the settled page with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 对选中和未选中page的title的字体颜色进行修改
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            titleViews.get(i).setSelected(selectPosition == i);
            iconViews.get(i).setSelected(selectPosition == i);
        }
    }

}
