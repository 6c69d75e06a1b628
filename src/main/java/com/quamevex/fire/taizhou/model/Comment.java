/*
 * Holds one comment parsed from JSON: text, id, author nickname, creation date and an integer
 * delete flag; the class is Serializable.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 评论item
 */
public class Comment implements Serializable {
	@Expose
	public String content;
	@Expose
	public String ids;
	@Expose
	public String nickName;
	@Expose
	public String createDate;
	@Expose
	public int isDelete;
}
