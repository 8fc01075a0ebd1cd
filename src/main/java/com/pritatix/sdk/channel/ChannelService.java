/*
 * Routes game-facing account, payment, reporting and lifecycle calls to channel SDK objects that
 * are built by reflection once the observed load event fires. The constructor trims the channel
 * names and registers this object as an observer. update() then creates one instance per name,
 * initializes it, stores it in a map under a capitalized key and leaves the last one created as
 * the active channel. When a channel uses fast login, a lite service is loaded by class name and
 * takes over login, registration, password recovery, account center and order status. A login
 * requested before setup finishes is remembered and replayed at the end of update().
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.IPritatixLite;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ActivateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 渠道相关具体实现.
 */

public class ChannelService extends BaseService implements Observer {

    /**
     * 拓展渠道的实例.
     */
    private ChannelSdkBase mChannelSdkBase = null;

    /**
     * 类注入连接动态加载类.
     */
    private IPritatixLite mPritatixServiceLite;

    /**
     * 记录所有内置渠道sdk.
     */
    private Map<String, ChannelSdkBase> mChannelMap;

    /**
     * 需要连接的真实渠道.
     */
    private List<String> mChannels;

    /**
     * 是否执行过OnResume方法.
     */
    private boolean isOnResume = false;

    /**
     * 是否开始登录，当渠道SDK没有初始化完成就登录，结束初始化以后立即调起登录.
     */
    private boolean isStartLogin = false;
    /**
     * 防止快速重复点击登录.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;

    /**
     * 上次登录的时间戳.
     */
    private long lastLoginClickTime = 0;

    /**
     * 回调处理类.
     */
    private CallBackService mCallBackService;

    /**
     * 停权界面.
     */
    private ActivateDialog activateDialog;

    /**
     * Blank or whitespace-only names are dropped and the rest are trimmed, so {" abc ", ""} yields
     * [abc]. A null array leaves the list empty. No channel objects exist yet; they are built in
     * update() when loadObservable notifies this observer.
     */
    public ChannelService(String[] channels, Observable loadObservable, CallBackService callBackService) {
        mChannels = new ArrayList<>();
        if (channels != null){
            for (String channel : channels) {
                if (!TextUtils.isEmpty(channel.trim())){
                    mChannels.add(channel.trim());
                }
            }
        }
        loadObservable.addObserver(this);
        this.mCallBackService = callBackService;
        mChannelMap = new HashMap<>();
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback) {
        super.initSDK(activity, callback);
    }

    @Override
    public void setChannel(String channel) {
        // Normalizes the name the same way update() builds map keys, so "aBC" becomes "Abc" and
        // the lookup matches. A name that is not in the map sets the active channel to null, after
        // which every channel-dependent call here does nothing. The name must be non-empty for
        // substring to succeed.
        String cName = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
        mChannelSdkBase = mChannelMap.get(cName);
    }

    public void resetChannelContext(ChannelSdkBase channelSdkBase) {
        // Points the given channel at the activity this service currently holds.
        channelSdkBase.changeContext(mActivity);
    }

    /**
     * 根据key 获取相应的渠道类.
     *
     * @param key 渠道名称
     */
    public ChannelSdkBase getChannel(String key) {
        return mChannelMap.get(key);
    }

    @Override
    public void update(Observable o, Object arg) {
        // A single try covers the whole loop, so an exception while loading the lite service stops
        // the remaining names from being built. createChannelInstance() catches its own errors and
        // returns null, so a missing channel class only skips that one name.
        try {
            for (String channel : mChannels) {
                // 固定渠道SDK名称格式
                String cName = channel.substring(0, 1).toUpperCase() + channel.substring(1).toLowerCase();
                // 通过反射创建渠道实例
                ChannelSdkBase channelSdkBase = createChannelInstance(cName);
                if (channelSdkBase != null) {
                    channelSdkBase.setCallBackService(mCallBackService);
                    channelSdkBase.setPritaTixCallback(mIPritaTixCallback);
                    // 调用初始化
                    channelSdkBase.init();
                    // Each successful instance overwrites the active channel: with names [abc,
                    // xyz], both are mapped and xyz ends up active.
                    mChannelMap.put(cName, channelSdkBase);
                    // 保存一个渠道sdk作为入口
                    mChannelSdkBase = channelSdkBase;
                    // isOnResume is set true only once onResume() has actually reached a channel.
                    // Until then, each newly built channel gets onResume() here so that it does
                    // not miss the host's resume.
                    if (!isOnResume) {
                        mChannelSdkBase.onResume();
                    }

                    // 初始化类注入连接动态加载类
                    if (mChannelSdkBase.isFastLogin() && mPritatixServiceLite == null) {
                        // The lite service is created at most once, on the first fast-login
                        // channel, from a class name held in ResId. It is initialized with the
                        // same callback and callback service that the channels received.
                        mPritatixServiceLite = (IPritatixLite) Class.forName(ResId.clazz.pritatix_service_lite).newInstance();
                        mPritatixServiceLite.init(mActivity, mIPritaTixCallback, mCallBackService);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lite service receives the complete map after the loop, so it can reach every channel
        // that was built, not only the active one.
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.setChannelMap(mChannelMap);
        }
        // Marked initialized even if some or all channels failed. From then on login() no longer
        // queues the request.
        isServiceInit = true;
        //在没初始化完成调用登录
        if (isStartLogin) {
            // The throttle time is cleared so that the replayed login is not dropped when update()
            // runs within a second of the queued call.
            lastLoginClickTime = 0;
            login(mIPritaTixCallback);
        }
    }

    /**
     * 通过反射方式创建内置渠道实例.
     *
     * @param channelClassName 渠道类名
     * @return 渠道实例
     */
    private ChannelSdkBase createChannelInstance(String channelClassName) {
        // 固定格式sdk内置渠道路径
        String classPath = "com.pritatix.sdk.channel." + channelClassName.toLowerCase() + "." + channelClassName + "SdkUser";
        // The class path is derived from the normalized name, so "Abc" gives
        // com.pritatix.sdk.channel.abc.AbcSdkUser. That class must have an (Activity, String)
        // constructor. Any reflection failure is printed and yields null.
        try {
            return (ChannelSdkBase) Class.forName(classPath)
                    .getConstructor(Activity.class, String.class)
                    .newInstance(mActivity, channelClassName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void login(IPritaTixCallback callBack) {
        // Calls within 1000 ms of the last accepted call are dropped; update() clears the time
        // before it replays a queued call.
        if ((System.currentTimeMillis() - lastLoginClickTime) < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastLoginClickTime = System.currentTimeMillis();
        // A null callback keeps the previously stored one, but the non-fast-login path still
        // passes the argument to the channel as given.
        if (callBack != null) {
            mIPritaTixCallback = callBack;
        }
        // Fast-login channels go through the lite service; other channels log in themselves. With
        // no active channel after setup has finished, the call is dropped without notice.
        if (mChannelSdkBase != null) {
            if (mChannelSdkBase.isFastLogin()) {
                mPritatixServiceLite.login();
            } else {
                mChannelSdkBase.doSdkLogin(callBack);
            }
        } else if (!isServiceInit) {
            //没初始化完成就把调用接口标记下，在初始化完成以后立即调起登录
            isStartLogin = true;
        }
    }

    @Override
    public void pritatixLogin(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // The lite service exists only when some channel reported fast login, so without one, this
        // and the other lite-backed entry points do nothing.
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.pritatixLogin();
        }
    }

    @Override
    public void fastRegister(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.fastLogin();
        }
    }

    @Override
    public void register(IPritaTixCallback callback) {
        // register() and findPwd() ignore their callback and open a lite screen named by a string
        // key.
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.openSdkActivity("register");
        }
    }

    @Override
    public void findPwd(IPritaTixCallback callback) {
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.openSdkActivity("findPwd");
        }
    }

    @Override
    public void qqLogin(IPritaTixCallback callBack) {
        if (mChannelSdkBase != null) {

            // A cancellable progress dialog covers the login started by doSdkQqLogin(). Cancelling
            // it reports code -2 with the user-cancelled message through the channel's failure
            // path.
            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text)
                    , ResUtil.getString(mActivity, ResId.string.lt_wait_login_msg), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String code = String.valueOf(-2);
                            String msg = ResUtil.getString(mActivity, ResId.string.lt_user_cancel_login_msg);
                            // mChannelSdkBase is read when the dialog is cancelled, not when it
                            // was shown.
                            mChannelSdkBase.loginFailNotify(code, msg);
                        }
                    });

            mChannelSdkBase.doSdkQqLogin(callBack);
        }
    }

    @Override
    public void wxLogin(IPritaTixCallback callBack) {
        if (mChannelSdkBase != null) {

            // The same cancellable wait dialog as in qqLogin(), here covering doSdkWxLogin().
            ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text)
                    , ResUtil.getString(mActivity, ResId.string.lt_wait_login_msg), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String code = String.valueOf(-2);
                            String msg = ResUtil.getString(mActivity, ResId.string.lt_user_cancel_login_msg);
                            mChannelSdkBase.loginFailNotify(code, msg);
                        }
                    });

            mChannelSdkBase.doSdkWxLogin(callBack);
        }
    }

    @Override
    public void pay(String productInfo,IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        if (mChannelSdkBase != null) {
            // If the active channel names a pay proxy, the proxy's map entry becomes the active
            // channel. It stays active for the calls that follow this payment as well.
            String proxy = mChannelSdkBase.getPayProxy();
            if (!TextUtils.isEmpty(proxy)) {
                mChannelSdkBase = mChannelMap.get(proxy);
            }
            mChannelSdkBase.doSdkPay(productInfo, callback);
        }
    }

    @Override
    public boolean logout(IPritaTixCallback callBack) {
        if (mChannelSdkBase != null) {
            // Logout follows the same fast-login split as login(). The method returns true
            // whatever happens.
            if (mChannelSdkBase.isFastLogin()) {
                if (mPritatixServiceLite != null) {
                    mPritatixServiceLite.logout();
                }
            } else {
                mChannelSdkBase.doSdkLogout(callBack);
            }
        }
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback callBack) {
        if (mChannelSdkBase != null) {
            // Returns true even when there is no channel to handle the quit.
            mChannelSdkBase.doSdkQuit(callBack);
        }
        return true;
    }
    @Override
    public void switchAccount(IPritaTixCallback callback){
        if (mChannelSdkBase == null){
            return ;
        }
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // The argument, possibly null, goes to the channel, while the stored callback changes only
        // when a non-null one is given.
        mChannelSdkBase.doSdkSwitchAccount(callback);
    }
    @Override
    public void unbindAccount(IPritaTixCallback callback){

    }
    @Override
    public void bindAccount(IPritaTixCallback callback){
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // Binding needs both an active channel and the lite service; otherwise it is skipped
        // without any callback.
        if (mChannelSdkBase != null) {
            if (mPritatixServiceLite != null) {
                mChannelSdkBase.doSdkBindAccount(callback);
            }
        }
    }
    @Override
    public void accountCenter(IPritaTixCallback callback){
        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.accountCenter();
        }
    }
    @Override
    public void onResume() {
        // Records whether a channel actually received onResume(). update() reads this flag to
        // decide whether a channel it has just built needs one.
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onResume();
            isOnResume = true;
        }else{
            isOnResume = false;
        }
    }

    @Override
    public void onPause() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onPause();
        }

    }

    @Override
    public void onRestart() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onRestart();
        }
    }

    @Override
    public void onStop() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onStop();
        }
    }
    @Override
    public void onStart() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onStart();
        }
    }
    @Override
    public void onDestroy() {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onDestroy();
        }
    }
    @Override
    public void onNewIntent(Intent intent) {
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onNewIntent(intent);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the base class, then the active channel, then the lite service
        // when present, in that order.
        super.onActivityResult(requestCode, resultCode, data);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onActivityResult(requestCode, resultCode, data);
        }

        if (mPritatixServiceLite != null) {
            mPritatixServiceLite.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mChannelSdkBase != null) {
            mChannelSdkBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void activate(IPritaTixCallback callback) {
        if (mChannelSdkBase == null){
            return;
        }
        UserBean bean = mChannelSdkBase.getLoginUser();
        // The dialog is built only once, so the callback from the first activate() call stays with
        // it. Later calls only refresh the user and show the page again.
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mActivity,callback);
        }
        activateDialog.setUserBean(bean);
        activateDialog.showActivatePage();
    }
    @Override
    public void loginReport(String params,IPritaTixCallback callback){
        if (mChannelSdkBase != null){
            mChannelSdkBase.loginReport(params);
            // loginReport and createRoleReport log their params at debug level after forwarding
            // them; levelUpReport forwards without logging.
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"loginReport params="+params);
        }
    }
    @Override
    public void createRoleReport(String params,IPritaTixCallback callback){
        if (mChannelSdkBase != null){
            mChannelSdkBase.createRoleReport(params);
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"createRoleReport params="+params);
        }
    }
    @Override
    public void levelUpReport(String params,IPritaTixCallback callback){
        if (mChannelSdkBase != null){
            mChannelSdkBase.levelUpReport(params);
        }
    }
    @Override
    public void loginNotify(String data){
        if (mChannelSdkBase == null){
            return;
        }
        UserBean userBean = null;
        try{
            Gson gson = new Gson();
            // Gson returns null for null input and throws on malformed JSON. Both cases end in a
            // -3 data-format failure instead of a success.
            userBean = gson.fromJson(data,UserBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (userBean == null){
            mChannelSdkBase.loginFailNotify(-3,
                    ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
        }else{
            // Only token, status and userId from the parsed user are passed to the channel's
            // success handler.
            Bundle bundle = new Bundle();
            bundle.putString("token",userBean.getToken());
            bundle.putString("status",userBean.getStatus());
            bundle.putString("userId",userBean.getUserId());
            mChannelSdkBase.loginSuccessNotify(bundle);
        }
    }
    @Override
    public void helper(String params, String roleName, String uid, IPritaTixCallback callback) {
        if (mPritatixServiceLite == null){
            return ;
        }
        // The help tool opens only when the lite service exists and the "Aihelp" plug is
        // supported. Otherwise a fixed toast is shown, or nothing at all when there is no lite
        // service.
        boolean isPlugSupport = PlugManager.getInstance().isPlugSupport("Aihelp");
        if (isPlugSupport) {
            PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null,null);
        } else {
            Toast.makeText(mActivity,"暂未接入客服工具~",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void connect(String platform, Callable<Integer> callable){
        if (mPritatixServiceLite == null){
            return ;
        }
        String cName = platform.substring(0, 1).toUpperCase() + platform.substring(1).toLowerCase();
        // Connecting makes the named channel the active one for every later call, even before the
        // switch or bind below starts; an unknown name leaves the active channel as it was.
        ChannelSdkBase channelSdkBase = mChannelMap.get(cName);
        if (channelSdkBase == null){
            Toast.makeText(mActivity,ResUtil.getString(mActivity,ResId.string.lt_login_fail_msg),Toast.LENGTH_SHORT).show();
            return ;
        }
        mChannelSdkBase = channelSdkBase;
        // The connect callback is handed to the lite service before the switch or bind starts.
        mPritatixServiceLite.setConnectCallback(callable);
        UserBean userBean = mPritatixServiceLite.getLoginUser();
        if (userBean != null){
            // The bind string is searched for the channel's type number as text. With type 3, bind
            // "1,3" leads to a switch and "1" to a bind. With no lite user logged in, the account
            // is switched.
            if (!TextUtils.isEmpty(userBean.getBind()) && userBean.getBind().contains(String.valueOf(mChannelSdkBase.getChannelType()))){
                //曾经绑定该渠道正常切换
                switchAccount(mIPritaTixCallback);
            }else{
                //没有绑定该渠道绑定新的渠道
                bindAccount(mIPritaTixCallback);
            }
        }else{
            //没有登录用户时切换账号
            switchAccount(mIPritaTixCallback);
        }
    }
    @Override
    public void disconnect(String platform,Callable<Integer> callable){
        String cName = platform.substring(0, 1).toUpperCase() + platform.substring(1).toLowerCase();
        // Like connect, this changes the active channel; callable gets 0 when the channel exists,
        // and -1, with the active channel left as it was, when it does not.
        ChannelSdkBase channelSdkBase = mChannelMap.get(cName);
        if (channelSdkBase != null){
            mChannelSdkBase = channelSdkBase;
            mChannelSdkBase.doSdkLogout(null);
            callable.call(0);
        } else {
            callable.call(-1);
        }
    }
    @Override
    public void getChannelExtInfo(String platform,String requestKey,Callable<String> callable){
        String cName = platform.substring(0, 1).toUpperCase() + platform.substring(1).toLowerCase();
        ChannelSdkBase channelSdkBase = mChannelMap.get(cName);
        // An unknown platform leaves callable uncalled.
        if (channelSdkBase != null){
            channelSdkBase.getChannelExtInfo(requestKey,callable);
        }
    }
    @Override
    public void getPayOrderStatus(String orderNo, Callable<String> callback) {
        // The lite service answers order status when it exists; otherwise the base class handles
        // the query.
        if (mPritatixServiceLite != null){
            mPritatixServiceLite.getPayOrderStatus(orderNo, callback);
        }else{
            super.getPayOrderStatus(orderNo, callback);
        }
    }
}
