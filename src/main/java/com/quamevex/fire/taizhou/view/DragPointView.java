package com.quamevex.fire.taizhou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * A red round badge (unread count) that can be dragged with a finger. Let go far enough from its
 * place, it hides itself and tells its OnDragListencer; let go nearby, it springs back. A tap
 * without dragging is an ordinary click.
 */
public class DragPointView extends TextView {
	private OnDragListencer mDragListencer;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	private final int mTouchSlop;
	private final float mDragOutDistance;

	public DragPointView(Context context) {
		this(context, null);
	}

	public DragPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragOutDistance = 80 * context.getResources().getDisplayMetrics().density;
	}

	public void setDragListencer(OnDragListencer listener) {
		mDragListencer = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				mDragging = false;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					setTranslationX(dx);
					setTranslationY(dy);
				}
				return true;
			}
			case MotionEvent.ACTION_UP: {
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				if (!mDragging) {
					performClick();
				} else if (Math.hypot(dx, dy) > mDragOutDistance) {
					setTranslationX(0);
					setTranslationY(0);
					setVisibility(GONE);
					if (mDragListencer != null) {
						mDragListencer.onDragOut();
					}
				} else {
					animate().translationX(0).translationY(0).setDuration(150).start();
				}
				mDragging = false;
				return true;
			}
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				animate().translationX(0).translationY(0).setDuration(150).start();
				return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Told when the badge has been dragged away and dropped, which hides it.
	 */
	public interface OnDragListencer {
		void onDragOut();
	}
}
