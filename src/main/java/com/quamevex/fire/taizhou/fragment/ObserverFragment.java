/*
 * Registers one observer with Notify in onCreate and removes it in onDestroy. Each event type it
 * receives is passed to the subclass's onChange only when getObserverEventType lists it.
 */
package com.quamevex.fire.taizhou.fragment;

import android.os.Bundle;

import com.quamevex.fire.taizhou.observer.EventObserver;
import com.quamevex.fire.taizhou.observer.Notify;

import java.util.Arrays;

/**
 * A fragment that is told, through onChange, of the event types it names in getObserverEventType.
 */
public abstract class ObserverFragment extends BaseFragment {
	private final EventObserver mObserver = new EventObserver() {
		@Override
		public void onChange(String type) {
			// getObserverEventType is called afresh on each event and must not return null.
			if (Arrays.asList(getObserverEventType()).contains(type)) {
				ObserverFragment.this.onChange(type);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Notify.getInstance().registerObserver(mObserver);
	}

	@Override
	public void onDestroy() {
		// Removed before super.onDestroy, so no event reaches a destroyed fragment.
		Notify.getInstance().removeObserver(mObserver);
		super.onDestroy();
	}

	protected abstract String[] getObserverEventType();

	protected abstract void onChange(String eventType);
}
