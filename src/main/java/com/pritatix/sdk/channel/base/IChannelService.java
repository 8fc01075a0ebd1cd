/*
 * Groups the operations into account flows that take the game's IPritaTixCallback, role reports
 * that take one data string, Activity lifecycle hooks, and plugin calls selected by a plug name.
 * Calls that return a value later use a Callable instead of a return value. Only
 * getPropertiesValue, getDeviceInfo and isInit return something right away, along with the boolean
 * results of logout and quit.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * SDK对游戏提供的全部渠道接口.
 */
public interface IChannelService {

    void initSDK(Activity activity, IPritaTixCallback iPritaTixCallback);
    void login(IPritaTixCallback iPritaTixCallback);
    boolean logout(IPritaTixCallback iPritaTixCallback);
    boolean quit(IPritaTixCallback iPritaTixCallback);
    void switchAccount(IPritaTixCallback iPritaTixCallback);
    void pay(String orderInfo, IPritaTixCallback iPritaTixCallback);
    void destroy();
    void loginReport(String loginUserInfo, IPritaTixCallback iPritaTixCallback);
    /**
     * These mirror the Activity callbacks and receive them only if the host activity forwards
     * them.
     */
    void onStart();
    void onDestroy();
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onNewIntent(Intent intent);
    void onConfigurationChanged(Configuration newConfig);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    String getPropertiesValue(String key);
    /**
     * The parameters are named username, token and serverId, while PritatixSDK passes role level,
     * role name and zone in those positions.
     */
    void helper(String username, String token, String serverId, IPritaTixCallback iPritaTixCallback);
    void levelUpReport(String levelUpUserInfo, IPritaTixCallback iPritaTixCallback);
    void createRoleReport(String createRoleUserInfo, IPritaTixCallback iPritaTixCallback);
    void helperUnLogin(IPritaTixCallback iPritaTixCallback);
    void qqLogin(IPritaTixCallback iPritaTixCallback);
    void wxLogin(IPritaTixCallback iPritaTixCallback);
    void modifyPwd(IPritaTixCallback iPritaTixCallback);
    void bindAccount(IPritaTixCallback iPritaTixCallback);
    void unbindAccount(IPritaTixCallback iPritaTixCallback);
    void activate(IPritaTixCallback iPritaTixCallback);
    void loginNotify(String loginNotifyInfo);
    void accountCenter(IPritaTixCallback iPritaTixCallback);
    void bindPhone(IPritaTixCallback iPritaTixCallback);
    void upgradePhone(IPritaTixCallback iPritaTixCallback);
    void findPwd(IPritaTixCallback iPritaTixCallback);
    void protocol(IPritaTixCallback iPritaTixCallback);
    void register(IPritaTixCallback iPritaTixCallback);
    void fastRegister(IPritaTixCallback iPritaTixCallback);
    void pritatixLogin(IPritaTixCallback iPritaTixCallback);
    /**
     * The extended info arrives through the callable, not as a return value.
     */
    void getChannelExtInfo(String platform, String requestKey, Callable<String> callable);
    boolean isInit();
    void getPayOrderStatus(String orderId, Callable<String> callable);
    void security(IPritaTixCallback iPritaTixCallback);
    void rechargeList(IPritaTixCallback iPritaTixCallback);
    void spendingList(IPritaTixCallback iPritaTixCallback);
    void showHelpPage();
    void eventReport(String channel, String eventCode, String eventData);
    /**
     * Two overloads; the second adds one argument string for the plugin.
     */
    void start(String plug, Callable<Object> callable);
    void start(String plug, Callable<Object> callable, String arg);
    void close(String plug);
    /**
     * share, request and invite each take a plug name and an argument string and answer through a
     * String callable.
     */
    void share(String plug, String arg, Callable<String> callable);
    void request(String plug, String arg, Callable<String> callable);
    void invite(String plug, String arg, Callable<String> callable);
    void submitScore(String plug, String arg, long score);
    void showLeaderboards(String plug);
    void unlockAchievement(String plug, String arg, int percent);
    void showAchievements(String plug);
    /**
     * The three-string overload gives no result; this one takes a key and a param and answers
     * through the callable.
     */
    void eventReport(String plug, String key, String param, Callable<Object> callable);
    void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults);
    void showWebView(String extStr);
    String getDeviceInfo();
    /**
     * connect and disconnect each report an Integer result for the named platform through the
     * callable.
     */
    void connect(String platform, Callable<Integer> callable);
    void disconnect(String platform, Callable<Integer> callable);
}
