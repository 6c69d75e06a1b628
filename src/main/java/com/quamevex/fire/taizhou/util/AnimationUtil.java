/*
 * Builds 500 ms slide animations measured in fractions of the view's own size, for hiding a view
 * downward and showing it from below or from the right.
 */
package com.quamevex.fire.taizhou.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	@SuppressWarnings("unused")
	private static final String TAG = AnimationUtil.class.getSimpleName();
	//向下移动退出隐藏动画
	public static TranslateAnimation moveToViewBottom(){
		// Y goes from 0 to 1.0 of the view's height, so the view ends one full height below its
		// place.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +1.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}
	//从下向上移动显示动画
	public static TranslateAnimation moveToViewLocation(){
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	//从右向左移动显示动画
		public static TranslateAnimation moveToViewLeft(){
			// X starts one full width to the right and ends at 0, the view's laid-out place.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mHiddenAction.setDuration(500);
			return mHiddenAction;
		}
}
