// Stand-in for the AIR runtime's FREContext (the ANEs' host): a context hands its functions to the
// host and sends status events back through it.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /**
     * This records the event at once on the calling thread, unlike AIR, which queues it for
     * ActionScript.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        AndroidActivityWrapper.GetAndroidActivityWrapper().onStatusEvent(code, level);
    }
}
