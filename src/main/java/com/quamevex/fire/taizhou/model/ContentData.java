/*
 * Wraps one page of news results: the page number and its ContentItem entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 新闻列表 ClassName:ContentData.java
 * 
 */
public class ContentData {
	@Expose
	public int page;
	@Expose
	public List<ContentItem> data;
}
