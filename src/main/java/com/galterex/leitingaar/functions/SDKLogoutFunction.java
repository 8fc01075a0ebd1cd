/*
 * Starts an SDK logout with the extension context's callback, so the result reaches the caller
 * through that callback while this method always returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKLogoutFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKLogoutFunction]", "SDKLogoutFunction");
		// Any exception from the SDK is logged and swallowed rather than passed to the caller.
		try {
			// 执行代码
			PritatixSDK.getInstance().logout(_this.getCallback());
		} catch (Exception e) {
			Log.e("PritatixSDKANE", e.getMessage());
		}

		return null;
	}
}
