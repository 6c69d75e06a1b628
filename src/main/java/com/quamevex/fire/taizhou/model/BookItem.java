/*
 * Holds one book row: title, detail text, count, link, book id and an image resource id.
 */
package com.quamevex.fire.taizhou.model;

public class BookItem {
	public String title;
	public String detail;
	public int count;
	public String url;
	public int bookid;
	public int imgRes;
}
