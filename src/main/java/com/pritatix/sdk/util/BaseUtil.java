/*
 * Thin logcat wrappers plus one global fast-click guard.
 */
package com.pritatix.sdk.util;

import android.os.SystemClock;
import android.util.Log;

public class BaseUtil {
	private static final int FAST_CLICK_DELAY_TIME = 500;
	/**
	 * Shared by every caller, so a tap on one button can block a tap on another within the window.
	 */
	private static long lastClickTime = 0;

	public static void logDebugMsg(String tag, String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void logErrorMsg(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * 防止快速重复点击：距上次被接受的点击不足500毫秒时返回true.
	 */
	public static synchronized boolean isFastClick() {
		// Rejected clicks do not move lastClickTime. For example, a click accepted at 1000 means a
		// call at 1300 returns true, and a call at 1600 returns false and stores 1600.
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_DELAY_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
