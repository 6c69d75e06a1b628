/*
 * Holds a group row's title and image resource id.
 */
package com.quamevex.fire.taizhou.model;

public class GroupItem {
	public String title;
	public int imgRes;
}
