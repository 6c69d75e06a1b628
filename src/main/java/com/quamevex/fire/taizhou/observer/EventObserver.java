/*
 * Queues each dispatched event type as a Runnable on a main-looper Handler, so subclasses receive
 * onChange on the UI thread whatever thread called dispatchChange.
 */
package com.quamevex.fire.taizhou.observer;

import android.os.Handler;
import android.os.Looper;

public abstract class EventObserver implements EventObserverInterface{
	private Handler mHandler;
	
	public EventObserver(){
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void dispatchChange(String type) {
		// Returns at once; onChange runs later, in posting order.
		mHandler.post(new NotificationRunnable(type));
	}
	
	public abstract void onChange(String type);
	
	private final class NotificationRunnable implements Runnable{

		private String mEventType;
		
		public NotificationRunnable(String type) {
			mEventType = type;
		}
		
		@Override
		public void run() {
			onChange(mEventType);
		}
		
	}

}
