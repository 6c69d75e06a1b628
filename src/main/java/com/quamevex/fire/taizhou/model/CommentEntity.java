/*
 * Serializable holder for the Comment list inside a CommentData response.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {
	@Expose
	public List<Comment> data;

}
