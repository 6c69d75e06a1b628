package com.quamevex.fire.taizhou.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event subject: a screen that changed shared data (login, points, tasks, ...) names the
 * event type, and every registered observer is told.
 */
public class Notify implements EventSubjectInterface {
	private static Notify instance;
	private final List<EventObserver> mObservers = new ArrayList<>();

	public static synchronized Notify getInstance() {
		if (instance == null) {
			instance = new Notify();
		}
		return instance;
	}

	@Override
	public synchronized void registerObserver(EventObserver observer) {
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	@Override
	public synchronized void removeObserver(EventObserver observer) {
		mObservers.remove(observer);
	}

	@Override
	public synchronized void notifyObserver(String type) {
		for (EventObserver observer : new ArrayList<>(mObservers)) {
			observer.dispatchChange(type);
		}
	}

	public void NotifyActivity(String type) {
		notifyObserver(type);
	}
}
