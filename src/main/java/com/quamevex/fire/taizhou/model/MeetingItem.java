package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * 三会一课列表项: the list fields of MeetingDetail.
 */
public class MeetingItem {
	/**
	 * 会议id
	 */
	@Expose
	public String ids;
	/**
	 * 会议标题
	 */
	@Expose
	public String title;
	/**
	 * 会议时间
	 */
	@Expose
	public String meetingTime;
	/**
	 * 会议地点
	 */
	@Expose
	public String address;

	public String getIds() {
		return ids;
	}
}
