/*
 * Passes three string arguments, in order role level, role name and game zone, to the SDK's helper
 * together with the context's tempCallback field rather than getCallback(); always returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKHelperFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKHelperFunction]", "SDKHelperFunction");
		// All three arguments are read before the SDK call, so a missing one throws here and the
		// SDK is never reached; the error is only logged.
		try {
			// 执行代码
			String roleLevel = args[0].getAsString();
			String roleName = args[1].getAsString();
			String gameZone = args[2].getAsString();
			Log.d("[roleLevel]", roleLevel);
			Log.d("[roleName]", roleName);
			Log.d("[gameZone]", gameZone);
			PritatixSDK.getInstance().helper(roleLevel, roleName, gameZone, _this.tempCallback);
		} catch (Exception e) {
			Log.e("PritatixSDKANE", e.getMessage());
		}

		return null;
	}
}
