/*
 * Holds the fixed set of event-type strings and answers whether a given string is one of them,
 * through a lazily created single instance.
 */
package com.quamevex.fire.taizhou.observer;

import java.util.HashSet;
import java.util.Set;

public class EventType {
	private static volatile EventType mEventType;
	
	public final static String UPDATE_LGOIN = "com.update.login";
	
	public final static String UPDATE_BOOKMARK = "com.update.bookmark";
	
	public final static String UPDATE_HISTORY = "com.update.history";
	
	public final static String UPDATE_NEWFRIEND = "com.update.friend";
	
	public final static String UPDATE_POINTS = "com.update.points";
	
	public final static String UPDATE_DISCUSSTITLE = "com.update.discusstitle";
	
	public final static String UPDATE_DELETE_DISCUSS_CONVER= "com.update.deletedisconver";
	
	public final static String UPDATE_PRESENCE = "com.update.presence";
	
	public final static String UPDATE_TASK_NEW = "com.update.tasknew";
	
	public final static String UPDATE_TASK_HISTORY = "com.update.taskhistory";
	
	public final static String UPDATE_TASK_MINE = "com.update.taskmine";
	
	/**
	 * Static, yet filled only by the constructor, so contains sees the full set once getInstance
	 * has built the instance.
	 */
	private static final Set<String> eventsTypes= new HashSet<String>();
	
	private EventType(){
		eventsTypes.add(UPDATE_LGOIN);
		eventsTypes.add(UPDATE_BOOKMARK);
		eventsTypes.add(UPDATE_HISTORY);
		eventsTypes.add(UPDATE_NEWFRIEND);
		eventsTypes.add(UPDATE_POINTS);
		eventsTypes.add(UPDATE_DISCUSSTITLE);
		eventsTypes.add(UPDATE_DELETE_DISCUSS_CONVER);
		eventsTypes.add(UPDATE_PRESENCE);
		eventsTypes.add(UPDATE_TASK_NEW);
		eventsTypes.add(UPDATE_TASK_HISTORY);
		eventsTypes.add(UPDATE_TASK_MINE);
	}
	
	public static EventType getInstance(){
		// Creates the instance on the first call only; later calls return the same object without
		// running the constructor again.
		if(mEventType==null){
			mEventType = new EventType();
		}
		return mEventType;
	}
	
	public boolean contains(String eventType){
		// Exact, case-sensitive match: contains("com.update.login") is true, while null or any
		// other spelling is false.
		return eventsTypes.contains(eventType);
	}
	
	
}
