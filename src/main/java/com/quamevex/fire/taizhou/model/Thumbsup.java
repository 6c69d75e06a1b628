/*
 * Gson-mapped like record: a like text, a nickNames string and an int status.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Thumbsup implements Serializable{
	@Expose
	public String thumbsup;
	@Expose
	public String nickNames;
	@Expose
	public int thumbsupStatus;
}
