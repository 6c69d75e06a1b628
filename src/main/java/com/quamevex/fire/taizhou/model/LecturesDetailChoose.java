/*
 * Holds one answer option, with its code, order and text from JSON and an isChoose flag that has
 * no @Expose and is set in memory.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * ClassName:LecturesDetailChoose.java ClassDescription:非判断题答案选项
 * 
 */
public class LecturesDetailChoose implements Serializable {
	@Expose
	public String chooseCode;
	@Expose
	public String order;
	@Expose
	public String choose;

	public boolean isChoose;

	/**
	 * Returns a new option with all four fields copied from the argument, which must be non-null.
	 * Setting isChoose on the copy leaves the source unchanged, since the two are separate
	 * objects.
	 */
	public static LecturesDetailChoose createSelf(LecturesDetailChoose tmpLecturesDetailChoose) {
		LecturesDetailChoose lecturesDetailChoose = new LecturesDetailChoose();
		lecturesDetailChoose.choose = tmpLecturesDetailChoose.choose;
		lecturesDetailChoose.chooseCode = tmpLecturesDetailChoose.chooseCode;
		lecturesDetailChoose.order = tmpLecturesDetailChoose.order;
		lecturesDetailChoose.isChoose = tmpLecturesDetailChoose.isChoose;
		return lecturesDetailChoose;
	}
}
