/*
 * Adds to the shared ResultData fields a nested LecturesList whose list holds Lectures entries.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LecturesData extends ResultData {
	@Expose
	public LecturesList data;

	public class LecturesList {

		@Expose
		public List<Lectures> list;
	}
}
