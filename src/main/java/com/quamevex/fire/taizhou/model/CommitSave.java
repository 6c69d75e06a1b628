/*
 * Holds the result and message strings returned after a save request.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class CommitSave {
	
	@Expose
	public String result;
	@Expose
	public String message;

}
