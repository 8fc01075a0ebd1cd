// Stand-in for the Pritatix account module (a sign-in service), loaded by name from
// ResId.clazz.pritatix_service_lite. It draws no account screens: each call goes through the
// platform channel's own code (login and visitor login: device-serial verification; logout), and
// the account center shows the signed-in account.
package com.pritatix.sdk.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.pritatix.sdk.IPritatixLite;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

public class PritatixServiceLite implements IPritatixLite {
    private static final String PLATFORM_CHANNEL = "Pritatix";
    private Activity mActivity;
    private Map<String, ChannelSdkBase> mChannelMap;

    @Override
    public void init(Activity activity, IPritaTixCallback callback, CallBackService callBackService) {
        mActivity = activity;
    }

    @Override
    public void setChannelMap(Map<String, ChannelSdkBase> channelMap) {
        mChannelMap = channelMap;
    }

    private ChannelSdkBase platform() {
        return mChannelMap == null ? null : mChannelMap.get(PLATFORM_CHANNEL);
    }

    @Override
    public void login() {
        if (platform() != null) {
            platform().doSdkLogin(null);
        }
    }

    @Override
    public void pritatixLogin() {
        login();
    }

    @Override
    public void fastLogin() {
        login();
    }

    @Override
    public void openSdkActivity(String page) {
        Toast.makeText(mActivity, page, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void logout() {
        if (platform() != null) {
            platform().doSdkLogout(null);
        }
    }

    @Override
    public void accountCenter() {
        UserBean user = getLoginUser();
        String msg = user == null ? ResUtil.getString(mActivity, ResId.string.lt_no_login_msg) : user.getUserId();
        new AlertDialog.Builder(mActivity).setTitle("账号中心").setMessage(msg)
                .setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_confirm_text), null).show();
    }

    @Override
    public void setConnectCallback(Callable<Integer> callable) {
    }

    @Override
    public UserBean getLoginUser() {
        return platform() == null ? null : platform().getLoginUser();
    }

    @Override
    public void getPayOrderStatus(String orderNo, Callable<String> callback) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
