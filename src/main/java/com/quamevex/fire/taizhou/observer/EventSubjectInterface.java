/*
 * Contract for a subject that keeps observers and broadcasts an event type string to them.
 */
package com.quamevex.fire.taizhou.observer;

public interface EventSubjectInterface {

	public void registerObserver(EventObserver observer);
	
	public void removeObserver(EventObserver observer);
	
	public void notifyObserver(String type);
	
}
