/*
 * Sends the first argument's string to the SDK's loginReport with the context's tempCallback field
 * rather than getCallback(); always returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKLoginReportFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKLoginReportFunction]", "SDKLoginReportFunction");
		// A missing or unreadable first argument throws here, so no report is sent and the error
		// is only logged.
		try {
			// 执行代码
			String params = args[0].getAsString();
			Log.d("[LoginReportParams]", params);
			PritatixSDK.getInstance().loginReport(params, _this.tempCallback);
		} catch (Exception e) {
			Log.e("PritatixSDKANE", e.getMessage());
		}

		return null;
	}
}
