/*
 * Bare reply carrying only an error number and message, both as strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class VoteResultData {
	@Expose
	public String errNum;
	@Expose
	public String errMsg;
}
