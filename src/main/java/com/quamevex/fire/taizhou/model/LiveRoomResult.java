/*
 * Wraps a live-room response: result and message strings plus a list of LiveRoom entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LiveRoomResult {
	@Expose
	public String result;
	@Expose
	public String message;
	@Expose
	public List<LiveRoom> data;

}
