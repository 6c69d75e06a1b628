/*
 * Wraps a response whose data field lists Content2Item sections.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Content2Data {
	@Expose
	public List<Content2Item> data;
}
