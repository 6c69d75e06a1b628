/*
 * Holds one survey question's text and id, both as strings; the class is Serializable.
 */
package com.quamevex.fire.taizhou.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * ClassName:InvestigateItem.java ClassDescription:调查问题
 * 
 */

public class InvestigateItem implements Serializable {

	@Expose
	public String investText;
	@Expose
	public String investId;

}
