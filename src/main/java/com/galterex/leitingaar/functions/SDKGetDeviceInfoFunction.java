/*
 * Reads the SDK's device information string and returns it as a string object, or null when any
 * exception is caught; the extension context is not used.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.PritatixSDK;

public class SDKGetDeviceInfoFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("[SDKGetDeviceInfoFunction]", "SDKGetDeviceInfoFunction");
		FREObject result = null;
		try {
			// 执行代码
			String ret = PritatixSDK.getInstance().getDeviceInfo();
			Log.d("[GetDeviceInfoResult]", ret);
			// 将返回值转化为对象
			result = FREObject.newObject(ret);
		} catch (Exception e) {
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}

		return result;
	}
}
