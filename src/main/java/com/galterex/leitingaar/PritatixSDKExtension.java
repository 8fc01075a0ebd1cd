/*
 * Entry point the AIR runtime uses for this native extension: createContext builds a context and
 * keeps it in a shared static field, and dispatchEvent sends status events through that context.
 */
package com.galterex.leitingaar;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PritatixSDKExtension
    implements FREExtension
{

    /**
     * Each createContext call replaces this, so dispatchEvent reaches only the latest context and
     * does nothing before the first one.
     */
    public static PritatixSDKExtensionContext context = null;
    private static String TAG = "[GameInputANE]";


    public PritatixSDKExtension(){

    }



    public void initialize() {
        Log.d(TAG,"Extension.initialize");
    }

    //Called when context is created
    public FREContext createContext(String typeString) {
        context = new PritatixSDKExtensionContext();
        return context;
    }

    public static void dispatchEvent(String code, String level) {
        Log.d(TAG, "dispatchEvent1");
        if(context != null) {
            Log.d(TAG, "dispatchEvent2");
            context.dispatchStatusEventAsync(code,level);
        }
    }


    public void dispose() {
        Log.d(TAG,"Extension.dispose");
    }
}
