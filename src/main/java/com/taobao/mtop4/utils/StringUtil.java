/*
 * Tests whether a string is null, empty or only whitespace.
 */
package com.taobao.mtop4.utils;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
