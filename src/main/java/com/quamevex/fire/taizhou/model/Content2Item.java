/*
 * Describes one content section by id, title and type, with its list of ContentItem entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Content2Item {
	@Expose
	public String id;
	@Expose
	public String title;
	@Expose
	public String type;
	@Expose
	public List<ContentItem> content;
}
