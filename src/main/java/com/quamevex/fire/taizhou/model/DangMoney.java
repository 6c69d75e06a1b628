/*
 * Holds one payment record from JSON: actual and turnover amounts and dates, the record id, and
 * the ids and names of the collecting and paying users, all as strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class DangMoney {
	@Expose
	public String actualmoney;
	@Expose
	public String turnovermoney;
	@Expose
	public String actualdate;
	@Expose
	public String ids;
	@Expose
	public String collectionuserids;
	@Expose
	public String collectionusername;
	@Expose
	public String turnoverdate;
	@Expose
	public String paiduserids;
	@Expose
	public String paidusername;
}
