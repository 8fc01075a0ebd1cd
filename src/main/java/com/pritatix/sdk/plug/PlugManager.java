/*
 * Builds, caches and drives SDK plugs, which are classes in this package created by name through
 * reflection and sorted into monitor, social and tool maps. getInstance() only creates the
 * singleton, and init() must run before the maps and listener lists exist; until then most
 * dispatch methods return early. Login, pay and register events go to the monitor plugs, and login
 * and logout also go to the registered login listeners. Activity lifecycle calls are passed on to
 * the registered activity listeners in the order they registered.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the monitor, social and tool plugs configured in the properties and
 * forwards login, pay and activity lifecycle events to them.
 */
public class PlugManager {

    /**
     * Volatile, so the double-checked locking in getInstance() never hands out a half-built
     * instance to another thread.
     */
    private static volatile PlugManager _instance = null;

    private Map<String, MonitorPlug> mMonitorPlugMap;
    private Map<String, SocialPlug> mSocialPlugMap;
    private Map<String, ToolPlug> mToolPlugMap;

    private List<IOnLoginListener> mLoginListenerList;
    private List<IActivityActionListener> mActivityActionListenerList;

    public static PlugManager getInstance() {
        if (_instance == null) {
            synchronized (PlugManager.class) {
                if (_instance == null) {
                    _instance = new PlugManager();
                }
            }
        }
        return _instance;
    }

    public void init(Activity act) {
        // Each call builds fresh containers, so calling init() again drops all cached plugs and
        // registered listeners.
        mMonitorPlugMap = new HashMap<>();
        mSocialPlugMap = new HashMap<>();
        mToolPlugMap = new HashMap<>();
        mLoginListenerList = new CopyOnWriteArrayList<>();
        mActivityActionListenerList = new CopyOnWriteArrayList<>();

        String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        String channelType = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // LogMonitor is skipped only when the channel type starts with "3" and the game value is
        // numeric. For example, "200000" gets it, while "310001" with game "12" does not. Type
        // "110001" gets it only when the device or the app's target SDK is below M. Type "310002"
        // never gets it here. It reaches this point only with a non-numeric game and is then
        // excluded.
        if (!channelType.startsWith("3") || !PreCheck.isNum(game)) {
            if ("110001".equals(channelType)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || act.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                    getPlug("LogMonitor").init(act);
                }
            } else if (!"310002".equals(channelType)) {
                getPlug("LogMonitor").init(act);
            }
        }
        // The plugs property is a comma-separated list of class names in this package, and with no
        // property no plugs are loaded.
        String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
        if (plugs == null) {
            return;
        }
        // Each plug is initialised before it is filed under the first of the three types it
        // matches. A plug of none of those types is initialised but not kept. A duplicated name is
        // created and initialised twice, and the later instance replaces the earlier one in its
        // map.
        for (String plug : plugs) {
            PlugBase plugObj = getPlug(plug);
            if (plugObj == null) {
                continue;
            }
            plugObj.init(act);
            if (plugObj instanceof MonitorPlug) {
                mMonitorPlugMap.put(plug, (MonitorPlug) plugObj);
            } else if (plugObj instanceof SocialPlug) {
                mSocialPlugMap.put(plug, (SocialPlug) plugObj);
            } else if (plugObj instanceof ToolPlug) {
                mToolPlugMap.put(plug, (ToolPlug) plugObj);
            }
        }

    }

    /**
     * Creates a new instance on every call through the public no-arg constructor. A missing class,
     * a failing constructor or a class that is not a PlugBase prints a stack trace and yields
     * null.
     */
    public PlugBase getPlug(String name) {
        try {
            Class cls = Class.forName("com.pritatix.sdk.plug." + name);

            return (PlugBase) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SocialPlug getSocialPlug(String name, Activity act) {
        SocialPlug socialPlug = mSocialPlugMap.get(name);
        if (socialPlug == null) {
            // The class name is the name with its first letter upper-cased and the rest
            // lower-cased, plus "Social", so "faceBOOK" maps to FacebookSocial. The cache key
            // stays the raw name, so "facebook" and "Facebook" each create their own instance.
            String className = name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1).toLowerCase(Locale.ROOT);
            className = className + "Social";

            PlugBase plugObj = getPlug(className);
            if (!(plugObj instanceof SocialPlug)) {
                return null;
            }
            socialPlug = (SocialPlug) plugObj;
            socialPlug.init(act);
            mSocialPlugMap.put(name, socialPlug);
        }

        return socialPlug;
    }

    public ToolPlug getToolPlug(String name, Activity act) {
        // A null map means init() has not run, so no plug is created.
        if (mToolPlugMap == null) {
            return null;
        }

        ToolPlug toolPlug = mToolPlugMap.get(name);
        if (toolPlug == null) {
            // A tool plug not listed in the property is created on first request, initialised with
            // the given activity and cached under the same name for later calls.
            PlugBase plugObj = getPlug(name);
            if (!(plugObj instanceof ToolPlug)) {
                return null;
            }
            toolPlug = (ToolPlug) plugObj;
            toolPlug.init(act);
            mToolPlugMap.put(name, toolPlug);
        }

        return toolPlug;
    }

    public MonitorPlug getMonitorPlug(String name, Activity act) {
        // Unlike the social and tool lookups, this never creates a plug, so it only finds monitor
        // plugs loaded from the property in init().
        return mMonitorPlugMap.get(name);
    }

    public Map<String, MonitorPlug> getMonitorPlugs() {
        // Callers get the internal map itself, so changes made through it affect every later
        // dispatch.
        return mMonitorPlugMap;
    }

    public boolean isPlugSupport(String plugName) {
        // Only a name listed whole in the property counts; with no property none does.
        String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
        return plugs != null && Arrays.asList(plugs).contains(plugName);
    }

    /**
     * Only registration is synchronized. The lists are copy-on-write, so a listener added or removed
     * while a dispatch loop below runs takes effect from the next dispatch.
     */
    public synchronized void registerLoginListener(IOnLoginListener callback) {
        if (mLoginListenerList != null) {
            mLoginListenerList.add(callback);
        }
    }

    public synchronized void unregisterLoginListener(IOnLoginListener callback) {
        if (mLoginListenerList != null) {
            mLoginListenerList.remove(callback);
        }
    }

    public synchronized void registerActivityActionListener(IActivityActionListener callback) {
        if (mActivityActionListenerList != null) {
            mActivityActionListenerList.add(callback);
        }
    }

    public synchronized void unregisterActivityActionListener(IActivityActionListener callback) {
        if (mActivityActionListenerList != null) {
            mActivityActionListenerList.remove(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityActionListenerList == null) {
            return;
        }
        // Every non-null listener gets the result, unlike onNewIntent, which can stop early.
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivityActionListenerList == null) {
            return;
        }
        // Listeners are asked in registration order, and the first one that returns true consumes
        // the intent, so later listeners never see it.
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                boolean result = callback.onNewIntent(intent);
                if (result) {
                    return;
                }
            }
        }
    }

    public void register(String type) {
        if (mMonitorPlugMap == null) {
            return;
        }
        // Monitor plugs live in a HashMap, so the order in which they are notified is not defined.
        for (Map.Entry<String, MonitorPlug> monitor : mMonitorPlugMap.entrySet()) {
            MonitorPlug plug = monitor.getValue();
            if (plug != null) {
                plug.register(type);
            }
        }
    }

    public void login(String channelUserId) {
        if (mMonitorPlugMap != null) {
            // Monitor plugs are notified before the login listeners, and each group is guarded
            // separately, so listeners still run when no monitor plugs were loaded.
            for (Map.Entry<String, MonitorPlug> monitor : mMonitorPlugMap.entrySet()) {
                MonitorPlug plug = monitor.getValue();
                if (plug != null) {
                    plug.login(channelUserId);
                }
            }
        }

        if (mLoginListenerList != null) {
            for (IOnLoginListener callback : mLoginListenerList) {
                if (callback != null) {
                    callback.onLogin(channelUserId);
                }
            }
        }
    }

    /**
     * Payment is reported only to the monitor plugs, and login listeners are not told.
     */
    public void pay(String channelUserId) {
        if (mMonitorPlugMap == null) {
            return;
        }
        for (Map.Entry<String, MonitorPlug> monitor : mMonitorPlugMap.entrySet()) {
            MonitorPlug plug = monitor.getValue();
            if (plug != null) {
                plug.pay(channelUserId);
            }
        }
    }

    /**
     * Logout reaches only the login listeners, and the monitor plugs get no logout call.
     */
    public void logout(String channelUserId) {
        if (mLoginListenerList == null) {
            return;
        }
        for (IOnLoginListener callback : mLoginListenerList) {
            if (callback != null) {
                callback.onLogout(channelUserId);
            }
        }
    }

    /**
     * This and the following lifecycle methods share one pattern. They return early before init(),
     * call listeners in registration order and skip null entries.
     */
    public void onStart() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    public void onResume() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                callback.onResume();
            }
        }
    }

    public void onPause() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void onStop() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    /**
     * Listeners are not removed after onDestroy, so each one stays registered until it unregisters
     * itself or init() runs again.
     */
    public void onDestroy() {
        if (mActivityActionListenerList == null) {
            return;
        }
        for (IActivityActionListener callback : mActivityActionListenerList) {
            if (callback != null) {
                callback.onDestroy();
            }
        }
    }

    /**
     * Lifecycle callbacks for Activity
     */
    public interface IActivityActionListener {
        /**
         * Receives every activity result, because onActivityResult dispatch does not stop early.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Return true to consume the intent and stop it from reaching the listeners registered
         * after this one.
         */
        boolean onNewIntent(Intent intent);

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }

}
