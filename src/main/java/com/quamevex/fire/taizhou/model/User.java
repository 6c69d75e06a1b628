/*
 * Gson-mapped user profile record; every field, status included, is a String, so absent keys stay
 * null.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class User {
	@Expose
	public String account;
	@Expose
	public String img;
	@Expose
	public String header;
	@Expose
	public String nickName;
	@Expose
	public String name;
	@Expose
	public String phoneName;
	@Expose
	public String status;
}
