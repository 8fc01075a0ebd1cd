/*
 * Builds a request signature from the values plus a key.
 */
package com.pritatix.sdk.util;

public class SignUtil {

	/**
	 * 按参数顺序拼接各值，末尾加上密钥，取小写MD5.
	 */
	public static String genSign(String key, String... values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			sb.append(value);
		}
		// For example, genSign("k", "a", "b") hashes "abk". MD5Util gives uppercase, hence
		// toLowerCase.
		return MD5Util.getMD5(sb.append(key).toString()).toLowerCase();
	}
}
