/*
 * Holds the home page's advert list and item list. Both start empty, so each stays non-null when
 * the JSON leaves it out.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HomeData {
	@Expose
	public List<AdItem> listAd = new ArrayList<AdItem>();
	@Expose
	public List<HomeItem> listHome = new ArrayList<HomeItem>();
}
