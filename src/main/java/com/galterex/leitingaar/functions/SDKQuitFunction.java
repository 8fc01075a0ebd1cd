/*
 * Asks the Pritatix SDK to quit, passes it the callback held by the extension context, and always
 * returns null to the AIR caller.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.pritatix.sdk.PritatixSDK;

public class SDKQuitFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // The cast is outside the try, so the context passed in must be a
        // PritatixSDKExtensionContext.
        PritatixSDKExtensionContext pritatixSDKContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKQuitFunction]", "SDKQuitFunction");
        try {
            PritatixSDK.getInstance().quit(pritatixSDKContext.getCallback());
        } catch (Exception e) {
            Log.e("PritatixSDKANE", e.getMessage());
        }
        return null;
    }

}
