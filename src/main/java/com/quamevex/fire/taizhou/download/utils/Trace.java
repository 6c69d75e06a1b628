/*
 * Prefixes each message with TAG and "==", then sends it to App.log.d while DEBUG is true.
 */
package com.quamevex.fire.taizhou.download.utils;

import com.quamevex.fire.taizhou.App;

/**
 * 调试信息的打印
 */
public class Trace {
	public final static String TAG = "gh_debug";

	private static final boolean DEBUG = true;

	public static void d(String msg) {
		if (DEBUG) {
			App.log.d(TAG + "==" + msg);
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			App.log.d(TAG + "==" + msg);
		}
	}

}
