/*
 * Holds the result and message strings returned after answers are saved.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class AnswerSaveData {

	@Expose
	public String result;
	@Expose
	public String message;

}
