/*
 * Holds one live room's chat room id, name and pull stream URL; the class is Serializable.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LiveRoom implements Serializable {

	@Expose
	public String chatroomIds;
	@Expose
	public String chatroomName;
	@Expose
	public String httpPullUrl;
}
