/*
 * Entry point of an Adobe AIR native extension on Android. It logs when it starts and when it is
 * disposed, and returns a new input context each time one is requested.
 */
package com.renvarel.gameinputane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class GameInputExtension implements FREExtension {
    private static String TAG = "[GameInputANE]";

    @Override
    public void initialize() {
        Log.d(TAG , "Extension.initialize");
    }

    @Override
    public FREContext createContext(String extId) {
        // extId is ignored, so every call creates the same kind of context.
        return new GameInputExtensionContext();
    }

    @Override
    public void dispose() {
        Log.d(TAG , "Extension.dispose");
    }

}
