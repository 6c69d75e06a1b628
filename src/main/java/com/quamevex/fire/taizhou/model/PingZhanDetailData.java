/*
 * A reply wrapper whose single data field holds one task detail.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * Reply of appPingzhanInfo / appPingzhanHistoryInfo.
 */
public class PingZhanDetailData {
	/**
	 * Stays null when the JSON has no data.
	 */
	@Expose
	public PingZhanDetailEntity data;
}
