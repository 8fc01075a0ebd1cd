/*
 * Writes the first argument's string to the debug log; it never touches the SDK or the context and
 * always returns null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class SDKLogDFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("[SDKLogDFunction]", "SDKLogDFunction");
		try {
			// 执行代码
			String msg = args[0].getAsString();
			Log.d("[SDKLogDFunction]", msg);
		} catch (Exception e) {
			Log.e("PritatixSDKANE", e.getMessage());
		}

		return null;
	}
}
