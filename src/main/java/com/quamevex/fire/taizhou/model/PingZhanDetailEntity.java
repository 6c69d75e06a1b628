package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

/**
 * Detail of an assigned task, with the handled result (pic, description) for history items.
 */
public class PingZhanDetailEntity {
	/** 时间 */
	@Expose
	public String time;
	/** 组织方式 */
	@Expose
	public String organizationmode;
	/** 参演人员 */
	@Expose
	public String participants;
	/** 主演人员 */
	@Expose
	public String lecturer;
	/** 演练内容 */
	@Expose
	public String content;
	/** 结果图片网址, ";"-separated */
	@Expose
	public String pic;
	/** 结果说明 */
	@Expose
	public String description;

	public String getTime() {
		return time;
	}

	public String getOrganizationmode() {
		return organizationmode;
	}

	public String getParticipants() {
		return participants;
	}

	public String getLecturer() {
		return lecturer;
	}

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}

	public String getDescription() {
		return description;
	}
}
