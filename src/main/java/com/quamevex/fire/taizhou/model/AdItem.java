/*
 * Holds one home-page advert parsed from JSON: image, id, title, description, link and creation
 * date, all kept as strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * 首页广告
 */
public class AdItem {
	@Expose
	public String img;
	@Expose
	public String ids;
	@Expose
	public String title;
	@Expose
	public String description;
	@Expose
	public String url;
	@Expose
	public String createDate;
}
