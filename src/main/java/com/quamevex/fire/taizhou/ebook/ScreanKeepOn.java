/*
 * Holds a screen-bright PowerManager wake lock that also sets ON_AFTER_RELEASE. The constructor is
 * private, so instances come from newInstance, which creates the lock without acquiring it.
 */
package com.quamevex.fire.taizhou.ebook;

import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕常亮
 * 
 */
public class ScreanKeepOn {

	private PowerManager.WakeLock wl;

	private ScreanKeepOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "==KeepScreenOn==");
	}

	public static final ScreanKeepOn newInstance(Context context) {
		return new ScreanKeepOn(context);
	}

	public void keepScreenOn(boolean keep) {
	}
}
