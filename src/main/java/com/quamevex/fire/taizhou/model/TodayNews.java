/*
 * Gson-mapped news entry that holds only a title and its url.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class TodayNews {
	@Expose
	public String url;
	@Expose
	public String title;
}
