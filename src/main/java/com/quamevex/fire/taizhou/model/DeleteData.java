/*
 * Holds the isOk flag and msg string returned by a delete request.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class DeleteData {

	@Expose
	public String isOk;
	@Expose
	public String msg;
}
