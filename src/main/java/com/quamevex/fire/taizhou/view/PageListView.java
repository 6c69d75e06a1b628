package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its OnLoadNextListener for the next page when the user scrolls it to its last
 * row, showing a "loading" footer until loadComplete() is called.
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadNextListener mLoadNextListener;
	private TextView mFooter;
	private boolean mLoading;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PageListView(Context context) {
		this(context, null);
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setText("加载中...");
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		addFooterView(mFooter, null, false);
		mFooter.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	public void setLoadNextListener(OnLoadNextListener listener) {
		mLoadNextListener = listener;
	}

	public void loadComplete() {
		mLoading = false;
		mFooter.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = totalItemCount - getFooterViewsCount() - getHeaderViewsCount();
		// Only a scroll by the user asks: a list that fits on the screen would otherwise ask again
		// after every page it is given.
		if (!mLoading && mLoadNextListener != null && rows > 0 && mScrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mFooter.setVisibility(View.VISIBLE);
			mLoadNextListener.onLoadNext();
		}
	}
}
