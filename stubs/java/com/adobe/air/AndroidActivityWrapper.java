// Stand-in for the AIR runtime's AndroidActivityWrapper: the host's side, holding the activity that
// runs the game, passing its states and results on to the extensions and taking their status events.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {
    private static final String TAG = "[AIRHost]";
    private static final AndroidActivityWrapper sInstance = new AndroidActivityWrapper();

    public enum ActivityState {
        STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity mActivity;
    private final List<LifeCycle> mResultListeners = new CopyOnWriteArrayList<>();
    private final List<LifeCycle> mStateListeners = new CopyOnWriteArrayList<>();
    private final List<String[]> mStatusEvents = new CopyOnWriteArrayList<>();
    private StatusEventListener mStatusEventListener;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void addActivityResultListener(LifeCycle listener) {
        mResultListeners.add(listener);
    }

    public void addActivityStateChangeListner(LifeCycle listener) {
        mStateListeners.add(listener);
    }

    public void removeActivityResultListener(LifeCycle listener) {
        mResultListeners.remove(listener);
    }

    public void removeActivityStateChangeListner(LifeCycle listener) {
        mStateListeners.remove(listener);
    }

    public void setStatusEventListener(StatusEventListener listener) {
        mStatusEventListener = listener;
    }

    public void onActivityStateChanged(ActivityState state) {
        for (LifeCycle listener : mStateListeners) {
            listener.onActivityStateChanged(state);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifeCycle listener : mResultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Every status event the extensions sent, oldest first, as {code, level}. */
    public List<String[]> getStatusEvents() {
        return mStatusEvents;
    }

    public void onStatusEvent(String code, String level) {
        Log.d(TAG, "status event " + code + " " + level);
        mStatusEvents.add(new String[]{code, level});
        if (mStatusEventListener != null) {
            mStatusEventListener.onStatusEvent(code, level);
        }
    }
}
