/*
 * Holds the log tag these utilities pass to Log.
 */
package com.pritatix.sdk.util;

public class ConstantUtil {
	public static final String TAG = "PritatixSDK";
}
