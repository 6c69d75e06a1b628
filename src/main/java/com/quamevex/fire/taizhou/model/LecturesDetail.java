/*
 * Holds one paper's content: its type, question count, start time and the list of
 * LecturesDetailList questions, all parsed from JSON.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName:LecturesDetail.java ClassDescription:听事学法答案
 * 
 */
public class LecturesDetail implements Serializable {
	@Expose
	public String paperType;
	@Expose
	public String questionCount;
	@Expose
	public List<LecturesDetailList> list;
	@Expose
	public String startTime;
}
