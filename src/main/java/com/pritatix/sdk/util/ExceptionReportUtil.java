/*
 * Sends each message both to logcat and to an append-only file: eventLog builds a timestamped line
 * for EVENT_LOG, and saveLog writes an error line to EXCEPTION_LOG.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.util.Date;

/**
 * 把事件和异常记到SDK的日志文件里.
 */
public class ExceptionReportUtil {
	/**
	 * Paths relative to external storage; FileLogUtil resolves them.
	 */
	public static final String EVENT_LOG = "pritatixSdk/eventLog.txt";
	public static final String EXCEPTION_LOG = "pritatixSdk/exceptionLog.txt";

	public static void eventLog(Context context, String eventCode, String eventData, String game, String channelNo) {
		// Line shape is time, channel_game, code, data. For example, channel 7 and game abc give
		// "<time> 7_abc login 123".
		String msg = String.format("%s %s_%s %s %s", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), channelNo, game, eventCode, eventData);
		BaseUtil.logDebugMsg(ConstantUtil.TAG, msg);
		FileLogUtil.writeLog(EVENT_LOG, msg);
	}

	public static void saveLog(String msg) {
		BaseUtil.logErrorMsg(ConstantUtil.TAG, msg);
		FileLogUtil.writeLog(EXCEPTION_LOG, msg);
	}
}
