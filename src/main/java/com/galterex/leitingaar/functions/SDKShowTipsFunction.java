/*
 * Shows the string passed from the AIR caller as a short toast on screen, logs any failure, and
 * returns null.
 */
package com.galterex.leitingaar.functions;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

public class SDKShowTipsFunction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        PritatixSDKExtensionContext pritatixSDKContext = (PritatixSDKExtensionContext) context;
        Log.d("[SDKShowTipsFunction]", "SDKShowTipsFunction");
        try {
            String tips = args[0].getAsString();
            Context toastContext;
            // The toast is built from the activity's application context, and a missing args[0] or
            // a failed lookup is caught and logged below.
            toastContext = pritatixSDKContext.getActivity().getApplicationContext();
            Toast toast = Toast.makeText(toastContext, tips, Toast. LENGTH_SHORT);
            toast.show();
            //在屏幕显示Tips
        } catch (Exception e) {
            Log.e("PritatixSDKANE", e.getMessage());
        }
        return null;
    }

}
