/*
 * Gson-mapped reply listing votes: errNum and errMsg as strings, plus a list of vote entries in
 * which every field, times and counts included, is a string.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoteListItem {
	@Expose
	public String errNum;
	@Expose
	public String errMsg;
	// "retData": [
	// {
	// "id": "1",
	// "uid": "1",
	// "title": "调查1",
	// "title_pic": "/upload/store/20160720/1468980575483679617.png",
	// "about": "test1",
	// "qiye_id": "0",
	// "account_id": "1",
	// "type": "1",
	// "option_setting": "1",
	// "vote_num": "1",
	// "start_time": "12345",
	// "end_time": "23456",
	// "status": "1",
	// "add_time": "1458034586",
	// "rate": ""
	// },
	@Expose
	public List<VoteItem> retData = new ArrayList<VoteItem>();

	/**
	 * Unlike its outer class, this entry is Serializable, and VoteDetailData also uses it for a
	 * single vote. Fields such as vote_num or start_time must be parsed before any arithmetic.
	 */
	public static class VoteItem implements Serializable {
		@Expose
		public String id;
		@Expose
		public String uid;
		@Expose
		public String title;
		@Expose
		public String title_pic;
		@Expose
		public String about;
		@Expose
		public String qiye_id;
		@Expose
		public String account_id;
		@Expose
		public String type;
		@Expose
		public String option_setting;
		@Expose
		public String vote_num;
		@Expose
		public String start_time;
		@Expose
		public String end_time;
		@Expose
		public String status;
		@Expose
		public String add_time;
		@Expose
		public String rate;
	}
}
