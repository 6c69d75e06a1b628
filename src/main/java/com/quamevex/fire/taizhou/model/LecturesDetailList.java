/*
 * Holds one question: its answer, score, type fields, option list and text from JSON, plus
 * chooseId and focus, which have no @Expose. createSelf builds copies that share no option objects
 * with the source.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:LecturesDetailList.java ClassDescription:听事学法答案
 * 
 */
public class LecturesDetailList implements Serializable {

	@Expose
	public String answer;
	@Expose
	public String score;
	@Expose
	public String questionIds;
	@Expose
	public String type;
	@Expose
	public String questionType;
	@Expose
	public int chooseCount;
	@Expose
	public List<LecturesDetailChoose> choose;
	@Expose
	public String question;
	@Expose
	public String questionTypeValue;
	// 选择题答案 多选题 abc 判断题y为true n为false
	public String chooseId;

	public boolean focus;

	/**
	 * Copies every field of the non-null argument into a new object. Strings are shared as
	 * references, which cannot change because strings are immutable. Each option is rebuilt
	 * through LecturesDetailChoose.createSelf, so toggling isChoose on the copy leaves the
	 * source's options unchanged.
	 */
	public static LecturesDetailList createSelf(LecturesDetailList tmpLecturesDetailList) {
		LecturesDetailList lecturesDetailList = new LecturesDetailList();
		lecturesDetailList.score = tmpLecturesDetailList.score;
		lecturesDetailList.answer = tmpLecturesDetailList.answer;
		lecturesDetailList.chooseId = tmpLecturesDetailList.chooseId;
		// The copy always gets a non-null list: a source whose choose is null gives a copy with an
		// empty list of size 0.
		lecturesDetailList.choose = new ArrayList<LecturesDetailChoose>();
		if (tmpLecturesDetailList.choose != null) {
			for (int i = 0; i < tmpLecturesDetailList.choose.size(); i++) {
				lecturesDetailList.choose.add(LecturesDetailChoose.createSelf(tmpLecturesDetailList.choose.get(i)));
			}
		}
		// chooseCount is copied as is, not recounted. A source with chooseCount 4 and a null
		// choose therefore gives a copy with chooseCount 4 and an empty list.
		lecturesDetailList.chooseCount = tmpLecturesDetailList.chooseCount;
		lecturesDetailList.question = tmpLecturesDetailList.question;
		lecturesDetailList.questionTypeValue = tmpLecturesDetailList.questionTypeValue;
		lecturesDetailList.questionIds = tmpLecturesDetailList.questionIds;
		lecturesDetailList.questionType = tmpLecturesDetailList.questionType;
		lecturesDetailList.type = tmpLecturesDetailList.type;
		lecturesDetailList.focus = tmpLecturesDetailList.focus;
		return lecturesDetailList;
	}
}
