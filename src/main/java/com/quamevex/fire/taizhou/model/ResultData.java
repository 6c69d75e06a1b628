package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * Both status keys are kept as text; subclasses inherit all three.
 */
public class ResultData {

	/**
	 * result  结果   true表示成功    false表示失败
	 */
	@Expose
	public String result;
	@Expose
	public String success;
	/**
	 * msg  结果描述
	 */
	@Expose
	public String message;
}
