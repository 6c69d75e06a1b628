/*
 * Reply for one vote, reusing VoteListItem.VoteItem as its single retData entry.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class VoteDetailData {
	@Expose
	public String errNum;
	@Expose
	public String errMsg;
	@Expose
	public VoteListItem.VoteItem retData;
}
