/*
 * Registers one EventObserver with the Notify singleton from onCreate until onDestroy, and
 * forwards to the subclass's onChange only the types that getObserverEventType lists.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;

import com.quamevex.fire.taizhou.observer.EventObserver;
import com.quamevex.fire.taizhou.observer.Notify;

import java.util.Arrays;

/**
 * A screen that is told, through onChange, of the event types it names in getObserverEventType.
 */
public abstract class ObserverActivity extends BaseActivity {
	private final EventObserver mObserver = new EventObserver() {
		@Override
		public void onChange(String type) {
			// The list is fetched again on every event, so a subclass may change it over time; a
			// type not in it is dropped.
			if (Arrays.asList(getObserverEventType()).contains(type)) {
				ObserverActivity.this.onChange(type);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Notify.getInstance().registerObserver(mObserver);
	}

	@Override
	public void onDestroy() {
		// Removed before super.onDestroy, so no event reaches a screen that is being torn down.
		Notify.getInstance().removeObserver(mObserver);
		super.onDestroy();
	}

	protected abstract String[] getObserverEventType();

	protected abstract void onChange(String eventType);
}
