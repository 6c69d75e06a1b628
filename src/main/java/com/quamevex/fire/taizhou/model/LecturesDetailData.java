/*
 * Adds to the shared ResultData fields a single LecturesDetail payload; the class is Serializable.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LecturesDetailData extends ResultData implements Serializable {
	@Expose
	public LecturesDetail data;
}
