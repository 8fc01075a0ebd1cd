/*
 * An emptiness test that also treats the literal text "null" as empty.
 */
package com.pritatix.sdk.util;

public class StringUtil {

	/**
	 * 空串、null以及String.valueOf(null)得到的"null"都算空.
	 */
	public static boolean isEmpty(String str) {
		// Only an exact "null" matches, so " null" with a space counts as not empty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}
}
