/*
 * Wraps an exam answer-record response: result and message strings plus a list of AnswerDetail
 * records.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 考试答题记录
 */
public class AnswerDetailData {

	@Expose
	public String result;
	@Expose
	public String message;
	@Expose
	public List<AnswerDetail> data;

}
