/*
 * Wraps the exam year-list response: result and message strings plus a list of AnswerTypeMenu
 * entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 考试年份列表
 */
public class AnswerTypeData {

	@Expose
	public String result;
	@Expose
	public String message;
	@Expose
	public List<AnswerTypeMenu> data;

}
