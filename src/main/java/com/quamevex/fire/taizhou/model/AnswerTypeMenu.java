package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A question category (from QuestionTypeList) or a question (from QuestionList / MyQuestionList).
 */
public class AnswerTypeMenu implements Serializable {
	@Expose
	public String ids;
	@Expose
	public String title;
	/**
	 * Drawable resource of the local menus; not sent by the server.
	 */
	public int icon;

	public String getIds() {
		return ids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
