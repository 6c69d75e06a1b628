package com.quamevex.fire.taizhou.util;

public class StringUtils {

	/**
	 * True for null and for text that is only white space.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
