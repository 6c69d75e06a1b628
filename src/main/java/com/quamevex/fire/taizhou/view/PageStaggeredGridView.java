package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A two-column grid that asks its OnLoadNextListener for the next page when it is scrolled to its
 * last row, and asks again only after loadComplete() has been called.
 */
public class PageStaggeredGridView extends GridView implements AbsListView.OnScrollListener {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private OnLoadNextListener mLoadNextListener;
	private boolean mLoading;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mRequestedCount = -1;

	public PageStaggeredGridView(Context context) {
		this(context, null);
	}

	public PageStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Two columns unless the layout sets its own count.
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "numColumns") == null) {
			setNumColumns(2);
		}
		setOnScrollListener(this);
	}

	public void setLoadNextListener(OnLoadNextListener listener) {
		mLoadNextListener = listener;
	}

	public void loadComplete() {
		mLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!mLoading && mLoadNextListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& (totalItemCount != mRequestedCount || mScrollState != SCROLL_STATE_IDLE)) {
			mLoading = true;
			mRequestedCount = totalItemCount;
			mLoadNextListener.onLoadNext();
		}
	}

	/**
	 * Told when the grid has been scrolled to its end.
	 */
	public interface OnLoadNextListener extends com.quamevex.fire.taizhou.view.OnLoadNextListener {
	}
}
