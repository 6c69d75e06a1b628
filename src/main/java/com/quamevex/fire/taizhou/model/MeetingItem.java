package com.quamevex.fire.taizhou.model;

/**
 * 三会一课列表项: a meeting as the lists show it, the same meeting that MeetingDetail holds.
 */
public class MeetingItem extends MeetingDetail {

	public String getIds() {
		return ids;
	}
}
