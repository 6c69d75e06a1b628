package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * A task assigned to me (平战结合), pending or handled: the task fields of MyTaskEntity (the same task,
 * sent under the same "pingZhan" extra) plus who leads it and whose hand-in it is.
 */
public class PingZhanEntity extends MyTaskEntity {
	/** 主演人员 */
	@Expose
	public String lecturer;
	/** 人员id */
	@Expose
	public String userIds;

	public String getIds() {
		return ids;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getUserIds() {
		return userIds;
	}
}
