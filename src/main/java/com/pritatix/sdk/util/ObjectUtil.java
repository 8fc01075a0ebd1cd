/*
 * Builds a form body key=value&key=value with URL-encoded values.
 */
package com.pritatix.sdk.util;

import java.net.URLEncoder;
import java.util.Map;

public class ObjectUtil {

	public static String map2HttpParams(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Keys are not encoded, and a null value goes out as the text "null".
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
			}
		} catch (Exception e) {
			// On error, whatever was built so far is returned.
			BaseUtil.logErrorMsg(ConstantUtil.TAG, e.getMessage());
		}
		return sb.toString();
	}
}
