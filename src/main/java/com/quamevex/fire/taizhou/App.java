/*
 * onCreate stores the instance in a static field and opens the two reader preference files, so
 * getInstance, getContext and getDisplayMetrics only give a usable result once the application has
 * been created. Activities handed to addActivity stay referenced until exit finishes them and
 * empties the list. Log wraps android.util.Log under one fixed tag.
 */
package com.quamevex.fire.taizhou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.xutils.DbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: shared context, the activities of the login chain (closed together by exit),
 * the reader preferences, the xUtils database (set up by MainActivity) and the log.
 */
public class App extends Application {
	private static App instance;
	public static Log log = new Log();
	public static DbManager.DaoConfig daoConfig;
	public static DbManager manager;
	public static SharedPreferences mHReaderPref;
	public static SharedPreferences mHReaderStylePref;
	/**
	 * addActivity skips an activity already in the list, so each one is finished at most once per
	 * exit.
	 */
	private final List<Activity> activities = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mHReaderPref = getSharedPreferences("hreader", Context.MODE_PRIVATE);
		mHReaderStylePref = getSharedPreferences("hreader_style", Context.MODE_PRIVATE);
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * instance is null until onCreate has run, so a call before then throws NullPointerException.
	 */
	public static DisplayMetrics getDisplayMetrics() {
		return instance.getResources().getDisplayMetrics();
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every activity added with addActivity.
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references, so finished activities are not held and a later exit does
		// not touch them again.
		activities.clear();
	}

	public String getUDID() {
		// Reads the device's ANDROID_ID from secure settings through this application's content
		// resolver.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static class Log {
		private static final String TAG = "taizhou";

		/**
		 * String.valueOf turns a null msg into the text "null" instead of passing null on to
		 * android.util.Log.
		 */
		public void d(String msg) {
			android.util.Log.d(TAG, String.valueOf(msg));
		}

		public void e(String msg) {
			android.util.Log.e(TAG, String.valueOf(msg));
		}

		public void debug(String msg) {
			android.util.Log.d(TAG, String.valueOf(msg));
		}

		/**
		 * Logs under the caller's tag in place of TAG.
		 */
		public void debug(String tag, String msg) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}
}
