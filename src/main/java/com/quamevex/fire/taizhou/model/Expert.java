/*
 * Holds one expert's nickname, introduction, image and mobile number, all parsed from JSON.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class Expert{
	@Expose
	public String nickname;
	@Expose
	public String introduce;
	@Expose
	public String img;
	@Expose
	public String mobile;

}
