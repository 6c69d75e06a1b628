/*
 * Holds a question and its reply as read from JSON. The @Expose marks matter when Gson is built to
 * require them. The getters return the fields unchanged.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * A question with its reply.
 */
public class AnswerDetail {
	/** 提问人 */
	@Expose
	public String userName;
	/** 提问时间 (yyyy-MM-dd HH:mm:ss) */
	@Expose
	public String createDate;
	/** 问题类型 */
	@Expose
	public String typeName;
	/** 问题内容 */
	@Expose
	public String description;
	/** 回复内容 */
	@Expose
	public String content;

	public String getUserName() {
		return userName;
	}

	public String getCreateDate() {
		// A plain string, not parsed here.
		return createDate;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}
}
