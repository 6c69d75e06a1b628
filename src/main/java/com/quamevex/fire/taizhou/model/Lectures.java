/*
 * Holds one paper listing from JSON: paper id and name, unit, address, counts, creation and end
 * dates, and a user's ids and name, all as strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Lectures implements Serializable {
	@Expose
	public String paperIds;
	@Expose
	public String unit;
	@Expose
	public String existNumbers;
	@Expose
	public String createDate;
	@Expose
	public String numbers;
	@Expose
	public String address;
	@Expose
	public String paperName;
	@Expose
	public String userIds;
	@Expose
	public String endDate;
	@Expose
	public String userName;

}
