/*
 * Starts the Pritatix SDK's "Paywall" flow with a parameter string from the AIR caller and sends
 * the SDK's reply back to that caller as a PAYWALLCALLBACK status event. The method returns null
 * at once, and the result arrives later through the callback.
 */
package com.galterex.leitingaar.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

public class SDKPayWallFunction implements FREFunction {

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {
        Log.d("[SDKPayWallFunction]", "SDKPayWallFunction");
        try {
            String payWallParams = args[0].getAsString();
            Log.d("[PayWallParams]", payWallParams);
            try {
                PritatixSDK.getInstance().start("Paywall", new Callable<Object>() {
                    @Override
                    public void call(final Object callBackStr) {
                        Log.d("[PayWall]", callBackStr.toString());
                        // The reply goes back as an asynchronous status event, so the AIR side
                        // must listen for PAYWALLCALLBACK to receive it.
                        context.dispatchStatusEventAsync("PAYWALLCALLBACK", callBackStr.toString());
                    }
                }, payWallParams);
            } catch (Exception e) {
                Log.e("PritatixSDKANE", e.getMessage());
            }

        } catch (Exception e) {
            // This outer catch handles failures that happen before the SDK call, such as a missing
            // args[0].
            Log.e("PritatixSDKANE", e.getMessage());
        }

        return null;
    }

}
