/*
 * Returns the string stored under LOGIN_CALLBACK in the activity's private "data" preferences,
 * without calling the SDK. If the key was never written the caller gets an empty string; null
 * comes back only when an exception is caught.
 */
package com.galterex.leitingaar.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

/**
 * The stored value is returned as is, with no parsing or checking.
 */
public class SDKGetUserInfoFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKGetUserInfoFunction]", "SDKGetUserInfoFunction");
		FREObject result = null;
		try {
			// 执行代码
			SharedPreferences sharedPreferences = _this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
			String callBackStr = sharedPreferences.getString("LOGIN_CALLBACK","");
			result = FREObject.newObject(callBackStr);
		} catch (Exception e) {
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}

		return result;
	}
}
