/*
 * Holds a total count and a list of HomeItem entries for a discovery category.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DiscoveryCategoryData {
	@Expose
	public int total;
	@Expose
	public List<HomeItem> listHome;
}
