/*
 * Wraps a comment response: result and message strings plus a CommentEntity, whose own data field
 * holds the comments.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * 评论模型
 */
public class CommentData {
	@Expose
	public CommentEntity data;
	@Expose
	public String result;
	@Expose
	public String message;

}
