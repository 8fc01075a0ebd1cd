/*
 * Hashes UTF-8 text with MD5 and hex-encodes the digest.
 */
package com.pritatix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 返回大写的32位十六进制MD5.
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff makes the byte unsigned, so byte -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, e.getMessage());
			// A null str also ends here and gives an empty string.
			return "";
		}
	}
}
