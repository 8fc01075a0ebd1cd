/*
 * Stores one string in a named private SharedPreferences file; apply returns before the write
 * reaches disk.
 */
package com.pritatix.sdk.util;

import android.content.Context;

public class PreferencesUtil {

	public static void savePreferences(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
