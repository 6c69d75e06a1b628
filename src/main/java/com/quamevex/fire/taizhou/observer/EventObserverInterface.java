/*
 * Single entry point a subject uses to hand an event type to an observer.
 */
package com.quamevex.fire.taizhou.observer;

public interface EventObserverInterface {
	public void dispatchChange(String type);
}
