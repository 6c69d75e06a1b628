/*
 * Wraps a response whose data field lists DangMoney payment records.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DangMoneyData {
	@Expose
	public List<DangMoney> data;
}
