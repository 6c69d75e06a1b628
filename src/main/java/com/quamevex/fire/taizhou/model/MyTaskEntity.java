/*
 * A serializable task with id, title and time. Through its type bound, TaskRowAdapter binds this
 * class and its subtypes, among them PingZhanEntity.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A task I published (平战结合).
 */
public class MyTaskEntity implements Serializable {
	/** 任务id */
	@Expose
	public String ids;
	/** 标题 */
	@Expose
	public String title;
	/** 时间 */
	@Expose
	public String time;

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
