/*
 * Native-extension context that maps callable names to function objects, turns SDK callbacks into
 * AIR status events, and relays activity results and lifecycle states from the AIR activity
 * wrapper to the PritatixSDK singleton. The constructor registers this object as a result and
 * state listener, and dispose removes both, so a context keeps forwarding to the SDK until it is
 * disposed. getCallback hands the SDK a callback whose four methods pass the SDK's string payload
 * on as the event level under a fixed code.
 */
package com.galterex.leitingaar;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galterex.leitingaar.functions.SDKAccountCenterFunction;
import com.galterex.leitingaar.functions.SDKActivateFunction;
import com.galterex.leitingaar.functions.SDKCheckNameFunction;
import com.galterex.leitingaar.functions.SDKCreateRoleReportFunction;
import com.galterex.leitingaar.functions.SDKDecriptFunction;
import com.galterex.leitingaar.functions.SDKEventReportFunction;
import com.galterex.leitingaar.functions.SDKGetDeviceInfoFunction;
import com.galterex.leitingaar.functions.SDKGetLocalUserIdsFunction;
import com.galterex.leitingaar.functions.SDKGetPayInfoFunction;
import com.galterex.leitingaar.functions.SDKGetPropertiesValueFunction;
import com.galterex.leitingaar.functions.SDKGetUnlockInfoFunction;
import com.galterex.leitingaar.functions.SDKGetUserIdFunction;
import com.galterex.leitingaar.functions.SDKGetUserInfoFunction;
import com.galterex.leitingaar.functions.SDKHelperFunction;
import com.galterex.leitingaar.functions.SDKInitFunction;
import com.galterex.leitingaar.functions.SDKLevelUpReportFunction;
import com.galterex.leitingaar.functions.SDKLogDFunction;
import com.galterex.leitingaar.functions.SDKLoginFunction;
import com.galterex.leitingaar.functions.SDKLoginReportFunction;
import com.galterex.leitingaar.functions.SDKLogoutFunction;
import com.galterex.leitingaar.functions.SDKPayFunction;
import com.galterex.leitingaar.functions.SDKPayWallFunction;
import com.galterex.leitingaar.functions.SDKQuitFunction;
import com.galterex.leitingaar.functions.SDKSavePayInfoFunction;
import com.galterex.leitingaar.functions.SDKSaveUnlockInfoFunction;
import com.galterex.leitingaar.functions.SDKSaveUserInfoFunction;
import com.galterex.leitingaar.functions.SDKShowTipsFunction;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.IPritaTixCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the Pritatix SDK to the AIR runtime: exposes the native functions and forwards activity
 * lifecycle and results to the SDK.
 */
public class PritatixSDKExtensionContext 
extends FREContext
implements LifeCycle
{
    /**
     * Holds the most recent callback built by getCallback; each call replaces it with a new
     * instance.
     */
    public IPritaTixCallback tempCallback;
	/**
	 * Fetched once in the constructor; dispose needs this same reference to remove the listeners
	 * it added.
	 */
	private AndroidActivityWrapper activityWrapper;

	public PritatixSDKExtensionContext(){

		Log.d("[PritatixSDKExtensionContext]","PritatixSDKExtensionContext");
		// Registering here ties the listeners to every context instance; creating several contexts
		// registers each one separately, and dispose() removes them.
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		activityWrapper.addActivityResultListener(this);
		activityWrapper.addActivityStateChangeListner(this);

	}

    public Map<String, FREFunction> getFunctions() {
        // A new map with new function instances is built on every call. The keys are the names the
        // AIR side uses to invoke each function, so renaming a key changes what callers must pass.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        Log.d("[getFunctions]", "getFunctions");
        functionMap.put("init", new SDKInitFunction());
        functionMap.put("login", new SDKLoginFunction());
        functionMap.put("activate", new SDKActivateFunction());
        functionMap.put("pay", new SDKPayFunction());
        functionMap.put("payWall", new SDKPayWallFunction());
        functionMap.put("accountCenter", new SDKAccountCenterFunction());
        functionMap.put("helper", new SDKHelperFunction());
        functionMap.put("logout", new SDKLogoutFunction());
        functionMap.put("quit", new SDKQuitFunction());
        functionMap.put("loginReport", new SDKLoginReportFunction());
        functionMap.put("createRoleReport", new SDKCreateRoleReportFunction());
        functionMap.put("levelUpReport", new SDKLevelUpReportFunction());
        functionMap.put("getPropertiesValue", new SDKGetPropertiesValueFunction());
        functionMap.put("getDeviceInfo", new SDKGetDeviceInfoFunction());
        functionMap.put("getLocalUserIds", new SDKGetLocalUserIdsFunction());
        functionMap.put("getUserInfo", new SDKGetUserInfoFunction());
        functionMap.put("saveUserInfo", new SDKSaveUserInfoFunction());
        functionMap.put("getUnlockInfo", new SDKGetUnlockInfoFunction());
        functionMap.put("saveUnlockInfo", new SDKSaveUnlockInfoFunction());
        functionMap.put("eventReport", new SDKEventReportFunction());
        functionMap.put("decryptUseDES", new SDKDecriptFunction());
        functionMap.put("checkName", new SDKCheckNameFunction());
        functionMap.put("showTips", new SDKShowTipsFunction());
        functionMap.put("logD", new SDKLogDFunction());
        functionMap.put("getPayInfo", new SDKGetPayInfoFunction());
        functionMap.put("savePayInfo", new SDKSavePayInfoFunction());
        functionMap.put("getUserId", new SDKGetUserIdFunction());
        return functionMap;
    }

    public IPritaTixCallback getCallback() {
        // A fresh anonymous callback is created on each call. Earlier callbacks keep working if
        // the SDK still holds them, but only the newest is kept in tempCallback. Each method logs
        // the payload, then dispatches it asynchronously with a code naming the callback.
        tempCallback = new IPritaTixCallback() {
            @Override
            public void loginCallBack(String paramString) {
                Log.d("[loginCallBack]",paramString);
                // For example, a login payload "abc" reaches the AIR side as a status event with
                // code LOGINCALLBACK and level "abc".
                dispatchStatusEventAsync("LOGINCALLBACK", paramString);
            }

            @Override
            public void payCallBack(String paramString) {
                Log.d("[payCallBack]",paramString);
                dispatchStatusEventAsync("PAYCALLBACK", paramString);
            }

            @Override
            public void loginOutCallBack(String paramString) {
                Log.d("[loginOutCallBack]",paramString);
                // The logout code is LOGOUTCALLBACK, not a spelling taken from the method name.
                dispatchStatusEventAsync("LOGOUTCALLBACK", paramString);
            }

            @Override
            public void quitCallBack(String paramString) {
                Log.d("[quitCallBack]",paramString);
                dispatchStatusEventAsync("QUITCALLBACK", paramString);
            }
        };
        return tempCallback;

    }

    /**
     * Configuration changes are received from the wrapper but not passed on to the SDK.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ANE", "onActivityResult");
        // Every activity result is forwarded unchanged, with no filtering by request code, so the
        // SDK alone decides which requests belong to it.
        PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        // Each listed wrapper state calls the SDK lifecycle method of the matching name; any state
        // not listed reaches the default branch and is ignored.
        switch (state) {
            case STARTED:
                Log.i("ANE", "onStart");
                PritatixSDK.getInstance().onStart();
                break;
            case RESUMED:
                Log.i("ANE", "onResume");
                PritatixSDK.getInstance().onResume();
                break;
            case PAUSED:
                Log.i("ANE", "onPause");
                PritatixSDK.getInstance().onPause();
                break;
            case RESTARTED:
                Log.i("ANE", "onRestart");
                PritatixSDK.getInstance().onRestart();
                break;
            case STOPPED:
                Log.i("ANE", "onStop");
                PritatixSDK.getInstance().onStop();
                break;
            case DESTROYED:
                Log.i("ANE", "onDestory");
                PritatixSDK.getInstance().onDestroy();
                break;
            default:
                break;
        }

    }

    @Override
	public void dispose() {
		// Removes exactly the two listeners the constructor added; afterwards this context no
		// longer forwards activity results or lifecycle states to the SDK.
		activityWrapper.removeActivityResultListener(this);
		activityWrapper.removeActivityStateChangeListner(this);
    }

}
