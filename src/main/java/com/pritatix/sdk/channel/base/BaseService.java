/*
 * Default IChannelService that channel services build on: initSDK stores the host activity and
 * callback, reads the game, channel and media settings from the properties file, and locks screen
 * orientation, so it must run before any method that uses mActivity or those fields. Account,
 * payment and login entry points are empty or fixed-result defaults. Lifecycle calls are logged
 * and most are passed to the PlugManager singleton. Plug calls look up a tool, social or monitor
 * plug by name and forward to it, reporting "10" to the callback from start and the four-argument
 * eventReport when no tool plug is found.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.js.RoleInfoObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is public and non-final, so a channel can override only what it supports and
 * inherit the logging or no-op defaults for the rest.
 */
public class BaseService implements IChannelService {
    /**
     * Returned by isInit; this class assigns it only its initial false, so isInit reports false
     * unless a subclass sets it.
     */
    protected boolean isServiceInit = false;
    /**
     * Null until initSDK runs; plug lookups, toasts, orientation locking and openSDKActivity all
     * dereference it or pass it on.
     */
    protected Activity mActivity;
    protected IPritaTixCallback mIPritaTixCallback;
    /**
     * These four are read once in initSDK and not refreshed; mGame picks the MAC source in
     * getDeviceInfo, and mGame with mChannelNo tags LogMonitor events.
     */
    protected String mGame;
    protected String mGameName;
    protected String mChannelNo;
    protected String mMedia;

    @Override
    public void initSDK(Activity activity, IPritaTixCallback iPritaTixCallback) {
        this.mActivity = activity;
        this.mIPritaTixCallback = iPritaTixCallback;

        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        mMedia = PropertiesUtil.getPropertiesValue("media");

        //根据配置文件锁定横竖屏，0：横屏 1：竖屏
        String screenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        // The constant comes first in equals so a missing key (null) falls through both branches,
        // and any value other than "0" or "1" leaves the activity's orientation as it was.
        if ("0".equals(screenOrientation)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("1".equals(screenOrientation)) {
            this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }


    /**
     * Packs the four strings into extras under the keys url, objectName, userInfo and layout and
     * starts SdkActivity with request code 1, so its result comes back through the host's
     * onActivityResult, which this class passes to PlugManager.
     */
    protected void openSDKActivity(String classPath, String url, String userInfo, String layout) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", classPath);
        bundle.putString("userInfo", userInfo);
        bundle.putString("layout", layout);

        Intent intent = new Intent();
        intent.setClass(mActivity, SdkActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Empty default; iPritaTixCallback is never called here, so a caller waiting on it gets no
     * reply unless a subclass overrides this.
     */
    @Override
    public void login(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public boolean logout(IPritaTixCallback iPritaTixCallback) {
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback iPritaTixCallback) {
        return true;
    }

    @Override
    public void switchAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void pay(String orderInfo, IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void destroy() {
        // Only logs; unlike onDestroy it does not reach PlugManager.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用destroy无参 接口");
    }

    @Override
    public void loginReport(String loginUserInfo, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用loginReport 接口--》" + loginUserInfo);
    }

    @Override
    public void onStart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStart无参 接口");
        // Lifecycle hooks from here to onActivityResult log and forward the same event to every
        // plug via PlugManager, except onRestart and onConfigurationChanged, which do not forward.
        PlugManager.getInstance().onStart();
    }

    @Override
    public void onDestroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onDestroy无参 接口");
        PlugManager.getInstance().onDestroy();
    }

    @Override
    public void onResume() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onResume无参 接口");
        PlugManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onPause无参 接口");
        PlugManager.getInstance().onPause();
    }

    @Override
    public void onStop() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStop 接口");
        PlugManager.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        // Only logs, so plugs get no restart event from this class.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRestart 接口");
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onNewIntent 接口");
        PlugManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onActivityResult 接口");
        PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPropertiesValue(String key) {
        String value = PropertiesUtil.getPropertiesValue(key);
        // 未配置时回退到渠道类型
        if (PreCheck.isAnyBlank(value)) {
            value = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        }

        return value;
    }

    @Override
    public void helper(String username, String token, String serverId, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用helper 接口");
    }

    @Override
    public void levelUpReport(String levelUpUserInfo, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + levelUpUserInfo);
    }

    @Override
    public void createRoleReport(String createRoleUserInfo, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + createRoleUserInfo);
    }

    @Override
    public void helperUnLogin(IPritaTixCallback iPritaTixCallback) {
        // Delegates with three empty strings instead of null; the base helper only logs, so this
        // has effect only in subclasses that override helper.
        helper("", "", "", iPritaTixCallback);
    }

    @Override
    public void qqLogin(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void wxLogin(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void modifyPwd(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void bindAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void unbindAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void activate(IPritaTixCallback iPritaTixCallback) {

    }

    public void setChannel(String channel) {

    }

    @Override
    public void loginNotify(String loginNotifyInfo) {

    }

    @Override
    public void accountCenter(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void bindPhone(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void upgradePhone(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void findPwd(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void protocol(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void register(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void fastRegister(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void pritatixLogin(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void getChannelExtInfo(String platform, String requestKey, Callable<String> callable) {

    }

    @Override
    public void connect(String platform, Callable<Integer> callable) {

    }

    @Override
    public void disconnect(String platform, Callable<Integer> callable) {

    }


    @Override
    public boolean isInit() {
        return isServiceInit;
    }

    @Override
    public void getPayOrderStatus(String orderId, Callable<String> callable) {

    }

    @Override
    public void security(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void rechargeList(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void spendingList(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void showHelpPage() {

    }


    /**
     * Routes by channel: a blank name sends the event to every registered monitor plug,
     * "LogMonitor" writes it through ExceptionReportUtil, and any other name goes to that one
     * plug.
     */
    @Override
    public void eventReport(String channel, String eventCode, String eventData) {
        if (PreCheck.isAnyBlank(channel)) {
            Map<String, MonitorPlug> monitorPlugs = PlugManager.getInstance().getMonitorPlugs();
            for (Map.Entry<String, MonitorPlug> entry : monitorPlugs.entrySet()) {
                MonitorPlug plug = entry.getValue();

                // Map entries may hold null plugs; these are skipped so one empty slot does not
                // stop reporting to the rest.
                if (plug != null) {
                    plug.eventReport(eventCode, eventData);
                }
            }
            return;
        }

        if ("LogMonitor".equals(channel)) {
            // Handled without a plug lookup, tagged with the game and channel numbers read in
            // initSDK.
            ExceptionReportUtil.eventLog(mActivity, eventCode, eventData, mGame, mChannelNo);
            return;
        }

        // The lookup takes mActivity, and an unknown name yields null, in which case the event is
        // dropped without notice.
        MonitorPlug plug = PlugManager.getInstance().getMonitorPlug(channel, mActivity);
        if (plug != null) {
            plug.eventReport(eventCode, eventData);
        }
    }


    @Override
    public void start(String plug, Callable<Object> callable) {
        // Shorthand for the three-argument start with no extra argument.
        start(plug, callable, null);
    }

    @Override
    public void start(String plug, Callable<Object> callable, String arg) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口");
        ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plug, mActivity);
        if (toolPlug != null) {
            toolPlug.start(mActivity, callable, arg);
        } else {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口 10");
            // "10" is the reply code used when the named tool plug is not found; callable must be
            // non-null on this path because it is called without a check.
            callable.call("10");
        }
    }

    @Override
    public void close(String plug) {
        // Closing an unknown or unloaded plug is a silent no-op.
        ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plug, mActivity);
        if (toolPlug != null) {
            toolPlug.close();
        }
    }

    @Override
    public void share(String plug, String arg, Callable<String> callable) {
        // From here to showAchievements each call forwards to the named social plug; if the lookup
        // returns null, nothing happens and any callable is never called.
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            socialPlug.share(arg, callable);
        }
    }

    @Override
    public void request(String plug, String arg, Callable<String> callable) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            socialPlug.request(arg, callable);
        }
    }

    @Override
    public void invite(String plug, String arg, Callable<String> callable) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            socialPlug.invite(arg, callable);
        }
    }

    @Override
    public void submitScore(String plug, String arg, long score) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            socialPlug.submitScore(arg, score);
        }
    }

    @Override
    public void showLeaderboards(String plug) {

        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            // Display calls pass mActivity so the plug can show its screen over the host activity.
            socialPlug.showLeaderboards(mActivity);
        }
    }

    @Override
    public void unlockAchievement(String plug, String arg, int percent) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            socialPlug.unlockAchievement(arg, percent);
        }
    }

    @Override
    public void showAchievements(String plug) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(plug, mActivity);
        if (socialPlug != null) {
            socialPlug.showAchievements(mActivity);
        }
    }

    /**
     * Tool-plug variant of event reporting, separate from the monitor-plug overload above; it
     * shares the "10" not-found reply with start but tolerates a null callable.
     */
    @Override
    public void eventReport(String plug, String key, String param, Callable<Object> callable) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用eventReport 接口--》plugName=" + plug);
        ToolPlug toolPlug = PlugManager.getInstance().getToolPlug(plug, mActivity);
        if (toolPlug != null) {
            toolPlug.eventReport(mActivity, key, param, callable);
        } else {
            if (callable != null) {
                callable.call("10");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to PermissionUtil with the stored activity, not to
        // PlugManager.
        PermissionUtil.onRequestPermissionsResult(mActivity, permsRequestCode, permissions, grantResults);
    }

    @Override
    public void showWebView(String extStr) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用showWebView 接口--》" + extStr);
        // Blank input shows a localized "parameter empty" toast and opens nothing.
        if (PreCheck.isAnyBlank(extStr)) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_param_is_empty"), Toast.LENGTH_SHORT).show();
            return;
        }

        UserBean userBean = new UserBean();
        try {
            // optString returns "" for absent keys, so a valid JSON object missing fields still
            // opens the page, with empty values; note the userId field is stored as the bean's
            // sid.
            JSONObject jsonObject = new JSONObject(extStr);
            userBean.setSid(jsonObject.optString("userId"));
            userBean.setUrl(jsonObject.optString("url"));
            userBean.setRoleId(jsonObject.optString("roleId"));
            userBean.setRoleName(jsonObject.optString("roleName"));
            userBean.setZoneId(jsonObject.optString("zoneId"));
            userBean.setZoneName(jsonObject.optString("zoneName"));
            userBean.setNotifyUrl(jsonObject.optString("notifyUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mActivity, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // Opens SdkActivity with the RoleInfoObject class name, the parsed url, the whole bean
        // serialized by objToStr, and the layout name "lt_custom_webview".
        openSDKActivity(RoleInfoObject.class.getName(), userBean.getUrl(), userBean.objToStr(), "lt_custom_webview");
    }

    @Override
    public String getDeviceInfo() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用getDeviceInfo 接口");
        // A raw map is used so mixed value types can be serialized by Gson without generics.
        Map deviceInfo = new HashMap();

        // Games listed in SdkConstant.NEW_MAC_GAMES take the MAC from getLogmonitorMac; every
        // other game reads it through getMac with the activity.
        if (Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(mGame)) {
            deviceInfo.put("mac", PhoneUtil.getLogmonitorMac());
        } else {
            deviceInfo.put("mac", PhoneUtil.getMac(mActivity));
        }
        deviceInfo.put("imei", PhoneUtil.getImei(mActivity));
        deviceInfo.put("serialno", PhoneUtil.getSerialno());
        deviceInfo.put("androidId", PhoneUtil.getAndroidId(mActivity));
        deviceInfo.put("oaid", SdkConfigManager.getInstanse().getOaid());
        // Returns a JSON object string built from the mac, imei, serialno, androidId and oaid
        // entries, in the form produced by Gson's default settings.
        return new Gson().toJson(deviceInfo);
    }
}
