/*
 * Gson-mapped update reply: version, size, apkPath and content, all kept as strings.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

public class UpdateResult {
	@Expose
	public String version;
	@Expose
	public String size;
	@Expose
	public String apkPath;
	@Expose
	public String content;
}
