/*
 * Channel for the platform itself, built on the ChannelSdkBase helpers and state such as mHandler,
 * mLoginUser and mIPritaTixCallback. doSdkLogin shows a cancellable wait dialog and calls
 * loginVerify, whose hook turns the server's map into a Bundle holding the userId. doSdkPay parses
 * the game's order and calls generateOrder, and doChannelPay hands an order to PayApp and notifies
 * the server once it is paid. Logout and quit post messages to the shared handler, and the three
 * reports post role data to the server. Each entry point replaces the stored callback only when it
 * is given a non-null one.
 */
package com.pritatix.sdk.channel.pritatix;

import static com.pritatix.sdk.util.ConstantUtil.TAG;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.stub.PayApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台自己的渠道：设备序列号登录校验、平台下单、支付应用付款、角色信息上报.
 */
public class PritatixSdkUser extends ChannelSdkBase {

	public PritatixSdkUser(Activity activity, String channelName) {
		super(activity, channelName);
	}

	@Override
	public void init() {
		BaseUtil.logDebugMsg(TAG, "渠道初始化 " + mChannelName + " " + mChannelNo);
	}

	@Override
	public boolean isFastLogin() {
		// Returns true unconditionally for this channel.
		return true;
	}

	@Override
	public void doSdkLogin(IPritaTixCallback pritatixCallback) {
		// A null callback keeps the one stored earlier, so results go to the previous receiver.
		if (pritatixCallback != null) {
			mIPritaTixCallback = pritatixCallback;
		}
		ProgressUtil.show(mActivity, ResUtil.getString(mActivity, ResId.string.lt_hint_text),
				ResUtil.getString(mActivity, ResId.string.lt_wait_verify_msg), new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dismissing the dialog reports a login failure with code -2 and the
						// user-cancel text.
						loginFailNotify(-2, ResUtil.getString(mActivity, ResId.string.lt_user_cancel_login_msg));
					}
				});
		loginVerify(loginFormat(getVerifyParams()), new IChannelLoginData() {
			@Override
			public Bundle onLoginVerify(Map<String, String> map) {
				String userId = map.get("userId");
				// A missing or empty userId yields null instead of a Bundle.
				if (TextUtils.isEmpty(userId)) {
					return null;
				}
				Bundle loginData = new Bundle();
				loginData.putString("userId", userId);
				return loginData;
			}
		});
	}

	@Override
	public void doSdkLogout(IPritaTixCallback pritatixCallback) {
		if (pritatixCallback != null) {
			mIPritaTixCallback = pritatixCallback;
		}
		// With no logged-in user, the message carries status "2" and the not-logged-in text.
		// Otherwise it carries no data.
		Message msg = mHandler.obtainMessage(LOGIN_OUT_WHAT);
		if (mLoginUser == null) {
			Bundle data = new Bundle();
			data.putString("status", "2");
			data.putString("memo", ResUtil.getString(mActivity, ResId.string.lt_no_login_msg));
			msg.setData(data);
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void doSdkQuit(IPritaTixCallback pritatixCallback) {
		if (pritatixCallback != null) {
			mIPritaTixCallback = pritatixCallback;
		}
		mHandler.sendEmptyMessage(QUIT_WHAT);
	}

	@Override
	public void doSdkPay(String params, IPritaTixCallback pritatixCallback) {
		if (pritatixCallback != null) {
			mIPritaTixCallback = pritatixCallback;
		}
		final Map<String, Object> payMap;
		try {
			// A parse error and a null result lead to the same order-info-missing failure.
			payMap = getPayParams(params);
		} catch (Exception e) {
			payFailNotify(ResUtil.getString(mActivity, ResId.string.lt_order_info_null_msg));
			return;
		}
		if (payMap == null) {
			payFailNotify(ResUtil.getString(mActivity, ResId.string.lt_order_info_null_msg));
			return;
		}
		generateOrder(payFormat(payMap), new IChannelPayData() {
			@Override
			public Bundle onGenerateOrder(Map<String, String> map) {
				Bundle payParams = new Bundle();
				// The amount comes from the mAmount field rather than the server's map. userId
				// goes through String.valueOf, so a missing "sid" becomes the text "null".
				payParams.putString("amount", mAmount);
				payParams.putString("userId", String.valueOf(payMap.get("sid")));
				return payParams;
			}
		});
	}

	/**
	 * 订单交给支付应用；付款成功后把订单推送给服务器，未付款则支付失败.
	 */
	@Override
	public void doChannelPay(final Bundle payParams) {
		final String pritatixNo = payParams.getString("pritatixNo");
		// PayApp answers with a Boolean; false ends in the pay-cancel message and nothing is sent
		// to the server.
		PayApp.pay(mActivity, pritatixNo, payParams.getString("amount"), new Callable<Boolean>() {
			@Override
			public void call(Boolean paid) {
				if (!paid) {
					payFailNotify(ResUtil.getString(mActivity, ResId.string.lt_pay_cancel_msg));
					return;
				}
				Map<String, String> notify = new HashMap<>();
				notify.put("pritatixNo", pritatixNo);
				notify.put("amount", payParams.getString("amount"));
				notify.put("userId", payParams.getString("userId"));
				// The sign is the MD5 of the order number, the amount and mGame joined by "#", for
				// example "P1#6.00#g1", so the server has to rebuild the same string to check it.
				notify.put("sign", MD5Util.getMD5(pritatixNo + "#" + payParams.getString("amount") + "#" + mGame));
				payNotify2Server(ObjectUtil.map2HttpParams(notify), "{\"payChannel\":\"" + mChannelName + "\"}", 3, null);
			}
		});
	}

	@Override
	public void loginReport(String data) {
		report("login", data);
	}

	@Override
	public void createRoleReport(String data) {
		report("createRole", data);
	}

	@Override
	public void levelUpReport(String data) {
		report("levelUp", data);
	}

	/**
	 * Posts asynchronously with the report type, game, channel number, the logged-in user id (""
	 * when nobody is logged in) and the raw data. The response is only logged, so a failed report
	 * never reaches the game.
	 */
	private void report(String type, String data) {
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		params.put("game", mGame);
		params.put("channelNo", mChannelNo);
		params.put("userId", mLoginUser == null ? "" : mLoginUser.getUserId());
		params.put("data", data);
		// Plain concatenation, so the api.roleReport property must hold a path that fits directly
		// after loginUrl.
		String url = SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi("roleReport");
		HttpUtils.asyncPost(url, ObjectUtil.map2HttpParams(params), new Callable<String>() {
			@Override
			public void call(String response) {
				BaseUtil.logDebugMsg(TAG, "角色上报 " + response);
			}
		});
	}
}
