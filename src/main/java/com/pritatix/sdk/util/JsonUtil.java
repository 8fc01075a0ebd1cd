/*
 * One shared Gson instance behind a fromJson that returns null on failure.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

public class JsonUtil {
	private static final JsonUtil sInstance = new JsonUtil();
	private final Gson mGson = new Gson();

	public static JsonUtil getInstance() {
		return sInstance;
	}

	/**
	 * 解析失败时返回null.
	 */
	public <T> T fromJson(String json, Class<T> cls) {
		try {
			// Gson returns null without throwing for a null or empty json.
			return mGson.fromJson(json, cls);
		} catch (Exception e) {
			// Logs the whole input text.
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "json解析失败：" + json);
			return null;
		}
	}
}
