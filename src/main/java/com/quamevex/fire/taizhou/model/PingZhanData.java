/*
 * A reply wrapper whose data field holds the list of task entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Reply of appPingzhanList / appPingzhanHistoryList.
 */
public class PingZhanData {
	/**
	 * Stays null when the JSON has no data.
	 */
	@Expose
	public List<PingZhanEntity> data;
}
