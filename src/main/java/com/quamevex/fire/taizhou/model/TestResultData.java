/*
 * Gson-mapped test result reply: a result string, a message and one nested score record.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TestResultData {
	@Expose
	public String result;
	@Expose
	public String message;
	@Expose
	public TestResultContent data;

	/**
	 * Only this nested record is Serializable; its int counts stay 0 when the reply leaves them
	 * out.
	 */
	public static class TestResultContent implements Serializable{
		@Expose
		public String mark;
		@Expose
		public String endTime;
		@Expose
		public String createTime;
		@Expose
		public String paperName;
		@Expose
		public int errorNum;
		@Expose
		public String takeTime;
		@Expose
		public int rightNum;
		@Expose
		public int questionCount;
	}
}
