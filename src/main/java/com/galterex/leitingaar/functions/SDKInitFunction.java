/*
 * Starts the SDK through its static initSDK with the extension's activity and callback, unlike the
 * other SDK calls, which go through getInstance(); results reach the caller only through that
 * callback.
 */
package com.galterex.leitingaar.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKInitFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKInitFunction]", "SDKInitFunction");
		// Exceptions during initialisation are logged and swallowed, and null is returned either
		// way.
		try {
			// 执行代码
			Activity activity = _this.getActivity();
			PritatixSDK.initSDK(activity, _this.getCallback());
		} catch (Exception e) {
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}

		return null;
	}
}
