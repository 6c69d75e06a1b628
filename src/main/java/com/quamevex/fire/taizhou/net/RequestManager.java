package com.quamevex.fire.taizhou.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quamevex.fire.taizhou.App;

/**
 * The app's one Volley queue. Requests are tagged with the screen that sent them, so that the
 * screen can cancel its own requests when it closes.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;
	private static Context mContext;

	private static synchronized RequestQueue getQueue() {
		if (mRequestQueue == null || mContext != App.getContext()) {
			mContext = App.getContext();
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		getQueue().add(request);
	}

	public static void cancelAll(Object tag) {
		getQueue().cancelAll(tag);
	}
}
