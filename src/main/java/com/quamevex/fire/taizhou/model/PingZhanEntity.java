package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A task assigned to me (平战结合), pending or handled.
 */
public class PingZhanEntity implements Serializable {
	/** 任务id */
	@Expose
	public String ids;
	/** 标题 */
	@Expose
	public String title;
	/** 时间 */
	@Expose
	public String time;
	/** 主演人员 */
	@Expose
	public String lecturer;
	/** 人员id */
	@Expose
	public String userIds;

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getUserIds() {
		return userIds;
	}
}
