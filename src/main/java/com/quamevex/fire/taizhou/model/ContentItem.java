/*
 * Holds one news entry that Gson parses and the xUtils database stores in table ContentItem. Only
 * the fields marked @Column are persisted, so dzNumber, entityType, description and isRead live
 * only in memory.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 新闻条目内容
 */
@Table(name = "ContentItem")
public class ContentItem implements Serializable {
	@Column(isId = true, name = "keyId")
	public int keyId;
	@Column(name = "id")
	@Expose
	public String id;
	@Column(name = "createTime")
	@Expose
	public String createTime;
	@Column(name = "detail")
	@Expose
	public String detail;
	@Column(name = "url")
	@Expose
	public String url;
	@Column(name = "img")
	@Expose
	public String img;
	@Column(name = "title")
	@Expose
	public String title;
	@Column(name = "count")
	@Expose
	public int count;

	@Expose
	public int dzNumber;

	@Expose
	public String entityType;
	
	@Expose
	public String description;
	
	
	public boolean isRead;
}
