/*
 * Reports one event to the SDK from three string arguments, taken in order as plug name, event key
 * and event value; no callback is passed and null is always returned.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.PritatixSDK;

public class SDKEventReportFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("[SDKEventReportFunction]", "SDKEventReportFunction");
		// With fewer than three arguments the array access throws here, so nothing is reported and
		// the error is only logged.
		try {
			// 执行代码
			String plugName = args[0].getAsString();
			String eventKey = args[1].getAsString();
			String eventValue = args[2].getAsString();
			Log.d("[plugName]", plugName);
			Log.d("[eventKey]", eventKey);
			Log.d("[eventValue]", eventValue);
			PritatixSDK.getInstance().eventReport(plugName, eventKey, eventValue);
		} catch (Exception e) {
			Log.e("PritatixSDKANE", e.getMessage());
		}

		return null;
	}
}
