/*
 * Singleton facade that the game calls. initSDK loads the properties, config and plugins, builds a
 * ChannelService from the comma-separated "channels" property and stores it on the shared
 * instance. Every account, pay, report and plugin call first passes through bind, which does
 * nothing and logs until initSDK has run, and otherwise retargets each channel's callback before
 * delegating. Lifecycle calls skip bind and are simply dropped before initialization.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.ChannelService;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Observable;

/**
 * SDK入口：游戏的每个调用都交给渠道服务，调用带的回调收到该调用的结果.
 */
public class PritatixSDK {
    /**
     * Created eagerly, so getInstance never returns null. Before initSDK fills the fields, though,
     * its calls only log or return null.
     */
    private static final PritatixSDK sInstance = new PritatixSDK();
    private ChannelService mChannelService;
    /**
     * Names as written in the config; bind changes their case before looking the channels up.
     */
    private String[] mChannels;

    public static PritatixSDK getInstance() {
        return sInstance;
    }

    public static void initSDK(Activity activity) {
        // Same as the two-argument form with a null callback.
        initSDK(activity, null);
    }

    /**
     * 读取配置，创建渠道服务；加载完成后渠道服务按配置创建各渠道.
     */
    public static void initSDK(Activity activity, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "initSDK");
        // PropertiesUtil must be loaded first, because the channel list below is read from it.
        PropertiesUtil.init(activity);
        SdkConfigManager.getInstanse().init(activity);
        PlugManager.getInstance().init(activity);
        // The observable is passed to the channel service and fired only after mChannelService is
        // assigned. Anything observing it therefore runs when the facade is already usable.
        LoadObservable loadObservable = new LoadObservable();
        sInstance.mChannels = PropertiesUtil.getPropertiesValues("channels", ",");
        ChannelService channelService = new ChannelService(sInstance.mChannels, loadObservable, new CallBackService(activity));
        // The service is stored only after its initSDK returns. If that throws, mChannelService
        // stays null and bind keeps refusing calls.
        channelService.initSDK(activity, callback);
        sInstance.mChannelService = channelService;
        loadObservable.loaded();
    }

    /**
     * 渠道和账号模块把结果交给渠道自己的回调，这里换成本次调用的回调.
     */
    private boolean bind(IPritaTixCallback callback) {
        // Returns false with an error log until initSDK has stored the channel service; every
        // caller then skips its action.
        if (mChannelService == null) {
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "SDK未初始化");
            return false;
        }
        // With a null callback the loop is skipped, so calls that pass null keep each channel's
        // last bound callback.
        if (callback != null && mChannels != null) {
            for (String channel : mChannels) {
                // For example "pritatix" or "PRITATIX" becomes "Pritatix", the form getChannel is
                // asked for. Each configured name needs at least one character for substring(0,
                // 1).
                String cName = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
                ChannelSdkBase channelSdkBase = mChannelService.getChannel(cName);
                // Names the service has no channel for are skipped silently.
                if (channelSdkBase != null) {
                    channelSdkBase.setPritaTixCallback(callback);
                }
            }
        }
        return true;
    }

    public void login(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.login(callback);
        }
    }

    public void register(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.register(callback);
        }
    }

    public void findPwd(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.findPwd(callback);
        }
    }

    public void security(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.security(callback);
        }
    }

    public void modifyPwd(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.modifyPwd(callback);
        }
    }

    /**
     * productInfo goes to the channel service unparsed; the channel reads its fields.
     */
    public void pay(String productInfo, IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.pay(productInfo, callback);
        }
    }

    public void accountCenter(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.accountCenter(callback);
        }
    }

    public void logout(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.logout(callback);
        }
    }

    public void quit(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.quit(callback);
        }
    }

    public void helper(String roleLevel, String roleName, String gameZone, IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.helper(roleLevel, roleName, gameZone, callback);
        }
    }

    /**
     * 未登录时的客服页.
     */
    public void showHelpPage() {
        // Passes null both to bind and to helperUnLogin, so no channel callback is replaced.
        if (bind(null)) {
            mChannelService.helperUnLogin(null);
        }
    }

    public void fastRegister(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.fastRegister(callback);
        }
    }

    public void activate(IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.activate(callback);
        }
    }

    public void start(String plug, Callable<Object> callable, String arg) {
        // Plugin calls answer through the Callable, so bind is given null and the channel
        // callbacks stay as they are.
        if (bind(null)) {
            mChannelService.start(plug, callable, arg);
        }
    }

    public void eventReport(String plug, String eventCode, String eventData) {
        if (bind(null)) {
            mChannelService.eventReport(plug, eventCode, eventData);
        }
    }

    public void eventReport(String plug, String key, String param, Callable<Object> callable) {
        if (bind(null)) {
            mChannelService.eventReport(plug, key, param, callable);
        }
    }

    public void loginReport(String params, IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.loginReport(params, callback);
        }
    }

    public void createRoleReport(String params, IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.createRoleReport(params, callback);
        }
    }

    public void levelUpReport(String params, IPritaTixCallback callback) {
        if (bind(callback)) {
            mChannelService.levelUpReport(params, callback);
        }
    }

    public String getPropertiesValue(String key) {
        // Before initSDK, bind logs an error and the value is read straight from PropertiesUtil
        // instead.
        return bind(null) ? mChannelService.getPropertiesValue(key) : PropertiesUtil.getPropertiesValue(key);
    }

    public String getDeviceInfo() {
        // Null before initSDK.
        return bind(null) ? mChannelService.getDeviceInfo() : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lifecycle forwarders test the field directly, so early calls are dropped without the
        // error log that bind writes.
        if (mChannelService != null) {
            mChannelService.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        if (mChannelService != null) {
            mChannelService.onStart();
        }
    }

    public void onRestart() {
        if (mChannelService != null) {
            mChannelService.onRestart();
        }
    }

    public void onResume() {
        if (mChannelService != null) {
            mChannelService.onResume();
        }
    }

    public void onPause() {
        if (mChannelService != null) {
            mChannelService.onPause();
        }
    }

    public void onStop() {
        if (mChannelService != null) {
            mChannelService.onStop();
        }
    }

    public void onDestroy() {
        if (mChannelService != null) {
            mChannelService.onDestroy();
        }
    }

    private static class LoadObservable extends Observable {
        void loaded() {
            // setChanged is needed because Observable.notifyObservers does nothing unless the
            // changed flag is set; notifying clears the flag again.
            setChanged();
            notifyObservers();
        }
    }
}
