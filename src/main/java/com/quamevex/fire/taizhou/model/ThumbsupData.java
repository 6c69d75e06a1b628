/*
 * Reply wrapper pairing a result and message with one Thumbsup record.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class ThumbsupData {
	@Expose
	public String result;
	@Expose
	public String message;
	@Expose
	public Thumbsup data;
}
