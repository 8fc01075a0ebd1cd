/*
 * Runs HttpUtil.httpPost on a new thread for each call with a 5000 ms timeout, then hands the
 * result to callable on the main looper.
 */
package com.pritatix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.util.Map;

/**
 * 后台线程POST，结果(失败时为null)回到主线程交给callable.
 */
public class HttpUtils {
	private static final int TIMEOUT = 5000;

	public static void asyncPost(String url, String params, Callable<String> callable) {
		asyncPost(url, params, null, callable);
	}

	public static void asyncPost(final String url, final String params, final Map<String, String> headers, final Callable<String> callable) {
		// Bound to the main looper at call time, so the callback runs on the UI thread whatever
		// thread calls asyncPost.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = HttpUtil.httpPost(url, params, TIMEOUT);
				// With no callable the request still runs; only the delivery is skipped.
				if (callable == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callable.call(response);
					}
				});
			}
		}).start();
	}
}
