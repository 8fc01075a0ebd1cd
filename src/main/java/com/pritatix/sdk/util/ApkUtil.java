/*
 * Reports the size of the installed package by reading the length of the application's sourceDir.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.File;

public class ApkUtil {

	/**
	 * 安装包大小(字节)，取不到时为0.
	 */
	public static long getApkSize(Context context) {
		try {
			// File.length also gives 0 for a missing path.
			return new File(context.getApplicationInfo().sourceDir).length();
		} catch (Exception e) {
			return 0;
		}
	}
}
