/*
 * Gson wrapper holding a list of UserTalk entries under the key list.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UserTalkData {

	@Expose
	public List<UserTalk> list;

}
