/*
 * Keys and values for the status field of server JSON replies.
 */
package com.pritatix.sdk.util;

public class BaseConstantUtil {
	public static final String STATUS = "status";
	public static final String STATUS_SUCCESS = "1";
	public static final String STATUS_NEED_ACTIVATE = "9";
}
