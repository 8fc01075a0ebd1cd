/*
 * Shared handling after a channel login or payment. loginCallBack reads the login JSON and, only
 * on the success status, keeps the user id in memory, writes it to the "user" preferences under
 * "userId" and tells PlugManager. payCallBack logs the message and passes the in-memory id to
 * PlugManager, so a pay before any successful login passes null.
 */
package com.pritatix.sdk.callback;

import android.content.Context;

import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PreferencesUtil;

import org.json.JSONObject;

/**
 * 渠道登录、支付成功后的公共处理：通知插件，记下登录用户.
 */
public class CallBackService {
    private final Context mContext;
    /**
     * Set only by a successful loginCallBack; a later failed login leaves the earlier id in place.
     */
    private String mUserId;

    public CallBackService(Context context) {
        mContext = context;
    }

    public void loginCallBack(String loginMsg, IPritaTixCallback callback) {
        try {
            JSONObject obj = new JSONObject(loginMsg);
            // A missing status reads as the empty string through optString, so it also counts as
            // not successful.
            if (!BaseConstantUtil.STATUS_SUCCESS.equals(obj.optString(BaseConstantUtil.STATUS))) {
                return;
            }
            mUserId = obj.optString("userId");
            PreferencesUtil.savePreferences(mContext, "user", "userId", mUserId);
            PlugManager.getInstance().login(mUserId);
        } catch (Exception e) {
            // Reached for malformed JSON or a failure in the later steps; a failure after the
            // assignment leaves mUserId already updated.
            BaseUtil.logErrorMsg(ConstantUtil.TAG, "登录结果解析失败：" + loginMsg);
        }
    }

    public void payCallBack(String payMsg, IPritaTixCallback callback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "支付成功 " + payMsg);
        PlugManager.getInstance().pay(mUserId);
    }
}
