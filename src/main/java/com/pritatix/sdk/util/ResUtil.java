/*
 * Resolves resource IDs by type and name at runtime through getIdentifier, where 0 means not
 * found.
 */
package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 按名称在应用自身的包内查找资源.
 */
public class ResUtil {

	public static int getResId(Context context, String type, String name) {
		// Looks only in this app's own package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 没有该字符串资源时返回空串.
	 */
	public static String getString(Context context, String name) {
		int id = getResId(context, "string", name);
		return id == 0 ? "" : context.getString(id);
	}

	public static String getErrorcodeString(Context context, String code) {
		// For example, code 1001 looks up the string named lt_1001.
		return getString(context, "lt_" + code);
	}
}
