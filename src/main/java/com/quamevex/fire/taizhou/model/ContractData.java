/*
 * Wraps a response whose list field holds User records.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ContractData {
	@Expose
	public List<User> list;
}
