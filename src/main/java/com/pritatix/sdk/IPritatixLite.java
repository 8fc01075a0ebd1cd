/*
 * Declares the account module's operations. init hands it the activity, the game callback and the
 * CallBackService, and setChannelMap gives it the channel objects by name. Results come back
 * through those callbacks or through the Callable arguments, as the connect callback and the
 * order-status query show.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;

import java.util.Map;

/**
 * 平台账号模块，渠道支持快速登录时按ResId.clazz.pritatix_service_lite的类名加载.
 */
public interface IPritatixLite {

    void init(Activity activity, IPritaTixCallback callback, CallBackService callBackService);

    void setChannelMap(Map<String, ChannelSdkBase> channelMap);

    void login();

    void pritatixLogin();

    void fastLogin();

    void openSdkActivity(String page);

    void logout();

    void accountCenter();

    void setConnectCallback(Callable<Integer> callable);

    UserBean getLoginUser();

    void getPayOrderStatus(String orderNo, Callable<String> callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
