/*
 * Returns the userId stored in the activity's private "user" preferences, a different preferences
 * file from the "data" one used by the other lookups. A key that was never written yields an empty
 * string, so null is returned only when an exception is caught.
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
 * Unlike the SDK calls, this reads only local preferences and needs an activity from the extension
 * context.
 */
public class SDKGetUserIdFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKGetUserIdFunction]", "SDKGetUserIdFunction");
		FREObject result = null;
		try {
			// 执行代码
			SharedPreferences sharedPreferences = _this.getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
			String userId = sharedPreferences.getString("userId","");
			result = FREObject.newObject(userId);
		} catch (Exception e) {
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}

		return result;
	}
}
