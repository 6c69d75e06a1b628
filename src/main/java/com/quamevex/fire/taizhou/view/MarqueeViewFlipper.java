package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quamevex.fire.taizhou.model.ContentItem;

import java.util.List;

/**
 * A one-line news ticker: shows the title of each item in turn, sliding up every few seconds.
 * A click on the shown title reports that item's position in the list.
 */
public class MarqueeViewFlipper extends ViewFlipper {
	private static final int FLIP_INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	private OnItemClickListener mOnItemClickListener;

	public MarqueeViewFlipper(Context context) {
		this(context, null);
	}

	public MarqueeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(FLIP_INTERVAL);
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private static Animation slide(float fromY, float toY) {
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(ANIM_DURATION);
		return anim;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Replaces the shown titles with those of the given items and starts flipping when there is
	 * more than one.
	 */
	public void startWithList(List<ContentItem> items) {
		stopFlipping();
		removeAllViews();
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(items.get(i).title);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(position, v);
					}
				}
			});
			addView(tv);
		}
		if (items.size() > 1) {
			startFlipping();
		}
	}

	/**
	 * Told which item was clicked: its position in the list given to startWithList, and its view.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position, View view);
	}
}
