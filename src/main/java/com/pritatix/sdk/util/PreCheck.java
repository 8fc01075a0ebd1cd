/*
 * Null and blank checks plus a digits-only test.
 */
package com.pritatix.sdk.util;

public class PreCheck {

	public static boolean isAnyBlank(String... values) {
		// A null array counts as blank.
		if (values == null) {
			return true;
		}
		for (String value : values) {
			if (value == null || value.trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNum(String str) {
		// \d matches only 0-9 here, and + rejects an empty string.
		return str != null && str.matches("\\d+");
	}
}
