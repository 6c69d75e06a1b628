package com.quamevex.fire.taizhou.model;

/**
 * Codes are strings, so compare them with equals, not ==.
 */
public class UserStatusType {

	public final static String ONESIDE = "1"; // waiting for the other side to
												// answer
	public final static String DONE = "2"; // talking now

	public final static String WAITFOR = "3"; // waiting for answer

	public final static String REFUSE = "4"; // rejected

	public final static String REFUSE2 = "5"; // rejected

	public final static String NONE = "6";

	public final static String NOTIN = "7";

}
