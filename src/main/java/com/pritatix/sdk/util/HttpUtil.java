/*
 * Sends a form POST with HttpURLConnection and returns the body as text; httpPostJson adds Gson
 * parsing on top. Each failure path becomes a log line and a null return.
 */
package com.pritatix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 阻塞式POST，不能在主线程调用.
 */
public class HttpUtil {

	/**
	 * 返回应答正文；连接失败或应答码不是200时返回null.
	 */
	public static String httpPost(String url, String params, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The timeout in milliseconds applies separately to the connect and to each read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Must be set before getOutputStream.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				// A null params sends an empty body.
				out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
			}
			// Only exactly 200 counts, so for example 201 or 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				BaseUtil.logErrorMsg(ConstantUtil.TAG, url + " 应答码 " + conn.getResponseCode());
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// The loop stops when read returns -1 at the end, or on a zero-length read.
				while ((n = in.read(buffer)) > 0) {
					body.write(buffer, 0, n);
				}
				// Decodes as UTF-8 whatever charset the response declares.
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, url + " 请求失败：" + e);
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 应答解析成cls，请求或解析失败时返回null.
	 */
	public static <T> T httpPostJson(Class<T> cls, String url, String params, int timeout) {
		String response = httpPost(url, params, timeout);
		// A null body skips parsing, and fromJson also gives null for bad JSON, so callers cannot
		// tell the two apart.
		return response == null ? null : JsonUtil.getInstance().fromJson(response, cls);
	}
}
