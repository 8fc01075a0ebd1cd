/*
 * Decrypts the first argument with DesUtil under a key fixed in this class and returns the plain
 * text as a string object. It does not use the extension context, and any exception leaves the
 * result null.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.util.DesUtil;

public class SDKDecriptFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("[SDKDecriptFunction]", "SDKDecriptFunction");

		FREObject result = null;
		try {
			// 执行代码
			String cipherText = args[0].getAsString();
			// The cipher text is written to the debug log before decryption.
			Log.d("[SDKDecriptFunction]", cipherText);
			String plainText = DesUtil.decrypt(cipherText, "PLACEHOLDER_DES_KEY");
			result = FREObject.newObject(plainText);
		} catch (Exception e) {
			Log.e("SDKDecriptFunction", e.getMessage());
		}

		return result;
	}
}
