/*
 * Base class for channel login and payment adapters. It verifies logins with a server, places pay
 * orders, and pushes pay results to a notify endpoint, retrying failed pushes and keeping the
 * pending order in a local file. Work done on other threads reports back by posting Messages with
 * the *_WHAT codes to mHandler. mHandler's handleMessage builds LoginBackBean or PayBackBean JSON
 * and passes it to IPritaTixCallback and to the optional CallBackService. Subclasses provide the
 * channel calls (init, doSdkLogin, doSdkLogout, doSdkPay, doChannelPay, doSdkQuit) and can
 * override hooks such as onLoginSuccess, onPaySuccess and channelBalanceQuery. Order state
 * (mPritatixNo, mAmount, mCurrency, mGameOrder) is written while building and placing an order,
 * and is read when success is reported.
 */
package com.pritatix.sdk.channel;

import static com.pritatix.sdk.util.ConstantUtil.TAG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.BaseIntBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.GuideType;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.FileLogUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SignUtil;
import com.pritatix.sdk.util.StringUtil;
import com.pritatix.sdk.view.RealNameAuthorityDialog;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Suppresses the lint warning raised for the anonymous Handler subclass assigned to mHandler
 * below.
 */
@SuppressLint("HandlerLeak")
public abstract class ChannelSdkBase {

	/**
	 * Values for mAction, which doSdkBindAccount and doSdkSwitchAccount set just before calling
	 * doSdkLogin.
	 */
	public static final int LOGIN_ACTION = 0;
	public static final int BIND_ACTION = 1;
	public static final int PAY_ACTION = 2;

	/**
	 * Once doSdkBindAccount sets BIND_ACTION, the value stays until doSdkSwitchAccount sets
	 * LOGIN_ACTION again.
	 */
	protected int mAction = LOGIN_ACTION;

	protected Activity mActivity;
	/**
	 * Read from properties in the constructor; it goes into every request map, every sign string
	 * and the order file name.
	 */
	protected String mChannelNo;
	protected String mChannelName;
	protected String mGame;
	protected String mGameName;
	protected String mPayProxy;
	protected String mPayOrderUrl;
	/**
	 * Holds only a path; loginVerify prefixes it with the configured login base URL.
	 * setLoginVerifyUrl can replace it.
	 */
	protected String mLoginVerifyUrl;
	/**
	 * Returned by getChannelType; it is 0 unless a subclass assigns it.
	 */
	protected int mChannelType;

	/**
	 * Static, so one handler is shared by every instance. obtainMessage targets it only when
	 * isFastLogin returns true.
	 */
	private static Handler mPritatixHandler;
	protected IPritaTixCallback mIPritaTixCallback;
	/**
	 * Created lazily on the first LOGIN_WHAT and set back to null by a successful logout.
	 * getPayParams falls back to its userId.
	 */
	protected UserBean mLoginUser;

	// 服务器返回失败时的处理方式：0表示直接使用返回的type和message，其他值表示按错误码映射提示
	protected int mResponseType;
	// 支付回传方式：0表示下单前不回传，2表示无待推订单时查询渠道余额
	protected int mPayNotifyType = 0;
	/**
	 * Length of time, in the same units as Date.getTime, after which generateOrder lets a new
	 * order through even though isPaying is still true.
	 */
	protected int mPayTimeout = 10000;
	/**
	 * Static, so it blocks orders across all instances. It is cleared by each pay result case in
	 * the handler or by setIsPaying.
	 */
	protected static boolean isPaying = false;
	private static long mLastPayTime = 0;

	protected String mPritatixNo;
	protected String mAmount;
	private String mCurrency;
	protected String mGameOrder;
	protected String mPayNotifyUrl;

	/**
	 * Per channel and game. For example, channel "12" with game "wd" gives "12_wd_order.txt".
	 */
	private String mOrderSaveFileName;
	protected CallBackService mCallBackService;
	/**
	 * Chooses between two server formats: the data field versus the message field for JSON, the
	 * sign layout, and the pay body format.
	 */
	private boolean isJysChannel = false;

	/**
	 * Message codes understood by mHandler. LOGIN_OUT_WHAT and QUIT_WHAT are protected so
	 * subclasses can post them.
	 */
	private static final int LOGIN_WHAT = 0;
	private static final int LOGIN_FAIL_WHAT = 2;
	private static final int PAY_START_WHAT = 3;
	private static final int PAY_FAIL_CANCEL_WHAT = 4;
	private static final int PAY_SUCCESS_WHAT = 5;
	private static final int PAY_FAIL_WHAT = 6;
	protected static final int LOGIN_OUT_WHAT = 7;
	protected static final int QUIT_WHAT = 8;
	private static final int TOAST_WHAT = 13;
	private static final int LOGIN_VERIFY_WHAT = 14;

	/**
	 * The default Handler constructor binds to the Looper of the thread that creates this object,
	 * so every case below runs on that thread. If setHandler replaces this handler, these cases no
	 * longer run.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Completes a login. It either diverts to real-name binding or records the user and
			// builds the callback JSON.
			case LOGIN_WHAT:
				ProgressUtil.dismiss();
				Bundle data = msg.getData();
				if (mLoginUser == null) {
					mLoginUser = new UserBean();
				}
				String userId = data.getString("userId");
				// A missing key defaults to NON_EXECUTE. Any other value opens the real-name
				// dialog before the user is recorded, and that dialog later re-posts LOGIN_WHAT or
				// LOGIN_VERIFY_WHAT.
				String guideRealName = data.getString("guideRealName", GuideType.NON_EXECUTE.getType());
				if (!GuideType.NON_EXECUTE.getType().equals(guideRealName)) {
					bindIdCard(userId, mGame, mChannelNo, data);
					return;
				}
				// The user fields are filled before onLoginSuccess, so the hook already sees a
				// populated mLoginUser.
				mLoginUser.setUserId(userId);
				mLoginUser.setToken(data.getString("token"));
				mLoginUser.setGame(mGame);
				mLoginUser.setChannelNo(mChannelNo);
				onLoginSuccess(data);
				LoginBackBean loginBeanRet = new LoginBackBean();
				// handleLoginResult stores the server's "auth" value under this key.
				String adult = data.getString("adult");
				if (!TextUtils.isEmpty(adult)) {
					mLoginUser.setAdult(adult);
					loginBeanRet.setAdult(adult);
				}
				String age = data.getString("age");
				if (!TextUtils.isEmpty(age)) {
					loginBeanRet.setAge(age);
				}
				loginBeanRet.setToken(data.getString("token"));
				loginBeanRet.setGame(mGame);
				loginBeanRet.setChannelNo(mChannelNo);
				loginBeanRet.setUserId(data.getString("userId"));
				loginBeanRet.setStatus(data.getString("status"));
				loginBeanRet.setType(data.getString("type", ""));
				loginBeanRet.setMemo(ResUtil.getString(mActivity, ResId.string.lt_login_success_msg));
				String loginSuccessBackMsg = loginBeanRet.objToStr();
				BaseUtil.logDebugMsg(TAG, loginSuccessBackMsg);
				// CallBackService gets the same JSON before the game callback does.
				if (mCallBackService != null) {
					mCallBackService.loginCallBack(loginSuccessBackMsg, mIPritaTixCallback);
				}
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.loginCallBack(loginSuccessBackMsg);
				}
				break;
			// Posted after real-name binding succeeds. The channel login runs again so the server
			// verifies the now-bound account.
			case LOGIN_VERIFY_WHAT:
				doSdkLogin(mIPritaTixCallback);
				break;
			// Status and memo fall back to success and a localized text when the bundle lacks
			// them. The logged-in user is dropped only for a success status.
			case LOGIN_OUT_WHAT:
				ProgressUtil.dismiss();
				LoginBackBean loginOutBeanRet = new LoginBackBean();
				Bundle loginOutData = msg.getData();
				if (loginOutData != null && !TextUtils.isEmpty(loginOutData.getString("status"))) {
					loginOutBeanRet.setStatus(loginOutData.getString("status"));
				} else {
					loginOutBeanRet.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				}
				if (loginOutData != null && !TextUtils.isEmpty(loginOutData.getString("memo"))) {
					loginOutBeanRet.setMemo(loginOutData.getString("memo"));
				} else {
					loginOutBeanRet.setMemo(ResUtil.getString(mActivity, ResId.string.lt_logout_success_msg));
				}

				if (BaseConstantUtil.STATUS_SUCCESS.equals(loginOutBeanRet.getStatus())) {
					mLoginUser = null;
				}
				String loginOutBackMsg = loginOutBeanRet.objToStr();
				BaseUtil.logDebugMsg(TAG, loginOutBackMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.loginOutCallBack(loginOutBackMsg);
				}
				break;
			// Same fallback rules as logout, but the logged-in user is kept.
			case QUIT_WHAT:
				LoginBackBean quitBeanRet = new LoginBackBean();
				Bundle quitBundle = msg.getData();
				if (quitBundle != null && !TextUtils.isEmpty(quitBundle.getString("status"))) {
					quitBeanRet.setStatus(quitBundle.getString("status"));
				} else {
					quitBeanRet.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				}
				if (quitBundle != null && !TextUtils.isEmpty(quitBundle.getString("memo"))) {
					quitBeanRet.setMemo(quitBundle.getString("memo"));
				} else {
					quitBeanRet.setMemo(ResUtil.getString(mActivity, ResId.string.lt_quit_success_msg));
				}
				String quitBackMsg = quitBeanRet.objToStr();
				BaseUtil.logDebugMsg(TAG, quitBackMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.quitCallBack(quitBackMsg);
				}
				break;
			// Message.getData returns an empty Bundle for messages sent with sendEmptyMessage, so
			// the defaults "2" and "登录失败" apply, as for the cancel path in bindIdCard.
			case LOGIN_FAIL_WHAT:
				ProgressUtil.dismiss();
				Bundle loginFailData = msg.getData();
				onLoginFail(loginFailData);
				String flag = loginFailData.getString("status", "2");
				String memo = loginFailData.getString("memo", "登录失败");
				LoginBackBean loginBackBeanFail = new LoginBackBean();
				loginBackBeanFail.setStatus(flag);
				loginBackBeanFail.setMemo(memo);
				String loginFailBackMsg = loginBackBeanFail.objToStr();
				BaseUtil.logDebugMsg(TAG, loginFailBackMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.loginCallBack(loginFailBackMsg);
				}
				break;
			// The bundle holds the channel pay params plus pritatixNo from PayThread. The subclass
			// starts the channel payment, then the tip PayThread showed is removed.
			case PAY_START_WHAT:
				Bundle payStartData = msg.getData();
				doChannelPay(payStartData);
				ProgressUtil.dismissPayTip();
				break;
			// Order-placing failure. The numeric code from arg1 is appended, so a missing
			// pritatixNo reports the message followed by ":-4".
			case PAY_FAIL_CANCEL_WHAT:
				ProgressUtil.dismissPayTip();
				Bundle payFailData = msg.getData();
				PayBackBean payBackBeanFailCancel = new PayBackBean();
				payBackBeanFailCancel.setStatus("2");
				payBackBeanFailCancel.setResultMsg(payFailData.getString("resultMsg") + ":" + msg.arg1);
				String payFailBackMsg = payBackBeanFailCancel.objToStr();
				BaseUtil.logDebugMsg(TAG, payFailBackMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.payCallBack(payFailBackMsg);
				}
				isPaying = false;
				break;
			// The reported fields come from the instance fields, not from the bundle. The bundle
			// is used only by onPaySuccess and for reportData.
			case PAY_SUCCESS_WHAT:
				ProgressUtil.dismissPayTip();
				Bundle paySuccessData = msg.getData();
				onPaySuccess(paySuccessData);
				PayBackBean payBackBeanSuccess = new PayBackBean();
				payBackBeanSuccess.setStatus(BaseConstantUtil.STATUS_SUCCESS);
				payBackBeanSuccess.setPritatixNo(mPritatixNo);
				payBackBeanSuccess.setMoney(mAmount);
				payBackBeanSuccess.setCurrency(mCurrency);
				payBackBeanSuccess.setGameOrder(mGameOrder);
				payBackBeanSuccess.setResultMsg(ResUtil.getString(mActivity, ResId.string.lt_pay_success_msg));
				String paySuccessBackMsg = payBackBeanSuccess.objToStr();
				BaseUtil.logDebugMsg(TAG, paySuccessBackMsg);
				if (mCallBackService != null) {
					// This merges two JSON objects. With reportData {"a":"1"}, each "}" in the
					// success JSON becomes "," and the leading "{" of reportData is dropped,
					// giving {...,"a":"1"}. That yields one object only while the success JSON
					// contains a single closing brace.
					String reportData = paySuccessData.getString("reportData");
					String reportBackMsg = TextUtils.isEmpty(reportData) ? paySuccessBackMsg
							: paySuccessBackMsg.replace("}", ",") + reportData.substring(1);
					mCallBackService.payCallBack(reportBackMsg, mIPritaTixCallback);
				}
				// The game callback always receives the JSON without reportData.
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.payCallBack(paySuccessBackMsg);
				}
				isPaying = false;
				break;
			// Messages sent with no resultMsg, such as the one from the dialog's cancel button,
			// get the localized pay-fail text.
			case PAY_FAIL_WHAT:
				ProgressUtil.dismissPayTip();
				Bundle payResultData = msg.getData();
				String resultMsg = payResultData != null && !TextUtils.isEmpty(payResultData.getString("resultMsg"))
						? payResultData.getString("resultMsg")
						: ResUtil.getString(mActivity, ResId.string.lt_pay_fail_msg);
				PayBackBean payBackBeanFail = new PayBackBean();
				payBackBeanFail.setStatus("2");
				payBackBeanFail.setResultMsg(resultMsg);
				String payResultBackMsg = payBackBeanFail.objToStr();
				BaseUtil.logDebugMsg(TAG, payResultBackMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.payCallBack(payResultBackMsg);
				}
				isPaying = false;
				break;
			// Shows msg.obj as text; bindIdCard uses this for its failure messages.
			case TOAST_WHAT:
				Toast.makeText(mActivity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Must run on a thread with a Looper, because the mHandler field initializer creates a Handler
	 * with the default constructor.
	 */
	public ChannelSdkBase(Activity activity, String channelName) {
		mActivity = activity;
		mChannelName = channelName;
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		mPayProxy = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_PAY_PROXY);
		mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi("loginVerify");
		mPayOrderUrl = SdkConfigManager.getInstanse().getUrlApi("payOrder");
		// Fallback path used when the configuration has no "payOrder" entry.
		if (TextUtils.isEmpty(mPayOrderUrl)) {
			// 默认值
			mPayOrderUrl = "/terrace/notify_back!payRecord.action";
		}
		mPayNotifyUrl = SdkConfigManager.getInstanse().getUrlApi("payNotify");
		mOrderSaveFileName = mChannelNo + "_" + mGame + "_" + "order.txt";
		// The isNum check keeps parseInt from throwing. "10000" sets the flag, while "9999" and
		// "wd" do not.
		if (PreCheck.isNum(mGame) && Integer.parseInt(mGame) >= 10000) {
			isJysChannel = true;
		}
	}

	public abstract void init();

	/**
	 * Replaces the activity used for dialogs, toasts, resources and runOnUiThread.
	 */
	public void changeContext(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Posts the channel's login data to the full verify URL. handleLoginResult turns the response
	 * into a LOGIN_WHAT or LOGIN_FAIL_WHAT message.
	 */
	public void loginVerify(String originParam, final IChannelLoginData channelLoginData) {
		String loginVerifyUrl = SdkConfigManager.getInstanse().getLoginUrl() + mLoginVerifyUrl;
		HttpUtils.asyncPost(loginVerifyUrl, originParam, new Callable<String>() {
			
			@Override
			public void call(String response) {
				handleLoginResult(response, channelLoginData);
			}
		});
	}

	public abstract void doChannelPay(Bundle payParams);

	/**
	 * The order is allowed when nothing is paying, or when the last order started at least
	 * mPayTimeout ago. With 10000, a call 4000 after the last one while paying is dropped with no
	 * callback, and a call at 12000 proceeds.
	 */
	public void generateOrder(final String params, final IChannelPayData channelPayData) {
		long currentTime = new Date().getTime();
		if (!isPaying || currentTime - mLastPayTime >= mPayTimeout) {
			mLastPayTime= currentTime;
			isPaying = true;
			// A saved unfinished order is pushed first, with 3 attempts. payNotify2Server runs the
			// callback that starts PayThread only when there is nothing to resend. When it does
			// resend, no new order is placed on this call.
			if (mPayNotifyType != 0) {
				payNotify2Server(null, null, 3, new Callable<Void>() {
					
					@Override
					public void call(Void t) {
						new PayThread(params, channelPayData).start();
					}
				});
			} else {
				new PayThread(params, channelPayData).start();
			}
		}
	}

	/**
	 * Background thread that requests an order from the pay server. It ends by posting
	 * PAY_START_WHAT, or a PAY_FAIL_CANCEL_WHAT with a negative or server-derived code.
	 */
	class PayThread extends Thread {

		private String mParams;
		private IChannelPayData mChannelPayData;

		public PayThread(String params, IChannelPayData channelPayData) {
			mParams = params;
			mChannelPayData = channelPayData;
		}

		@SuppressLint("DefaultLocale")
		public void run() {
			// run() executes off the UI thread, so the tip is shown through runOnUiThread.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg));
				}
			});
			BaseUtil.logDebugMsg(TAG, mParams);
			String serverUrlPay = SdkConfigManager.getInstanse().getPayUrl();
			BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, serverUrlPay + mPayOrderUrl, mParams, 5000);
			// A null result means no response or one that did not parse; it reports code -3.
			if (baseBean == null) {
				payFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
				return;
			}
			// Either "success" or STATUS_SUCCESS is accepted as success.
			if (!"success".equals(baseBean.getStatus()) && !BaseConstantUtil.STATUS_SUCCESS.equals(baseBean.getStatus())) {
				// With mResponseType 0, the server's type is used as the code. A non-numeric type
				// becomes 0.
				if (mResponseType == 0) {
					int errorCode = 0;
					try {
						errorCode = Integer.parseInt(baseBean.getType());
					} catch (Exception e) {
						errorCode = 0 ;
					}
					payFailNotify(errorCode, baseBean.getMessage());
				} else {
					// Otherwise a localized template is looked up by status. Its "XXX" becomes the
					// order text and the server message is appended in parentheses. If no template
					// exists, the raw message is used.
					String errorCode = ResUtil.getErrorcodeString(mActivity, baseBean.getStatus());
					if (TextUtils.isEmpty(errorCode)) {
						payFailNotify(0, baseBean.getMessage());
					} else {
						errorCode = errorCode.replace("XXX", ResUtil.getString(mActivity, ResId.string.lt_pay_order_text)) + "(" + baseBean.getMessage() + ")";
						payFailNotify(0, errorCode);
					}
				}
				return;
			}

			String payOrderMessage = baseBean.getMessage();
			String data = baseBean.getData();
			if (TextUtils.isEmpty(payOrderMessage) && TextUtils.isEmpty(data)) {
				payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
				return;
			}
			Map<String, String> map = null;
			try {
				// Numeric games with mGame of 10000 or more read the order JSON from data, the
				// others from message. Malformed JSON is caught and reported as -4.
				map = isJysChannel ? new Gson().fromJson(data, Map.class) : new Gson().fromJson(payOrderMessage, Map.class);
			} catch (Exception e) {
				map = null;
			}
			if (map == null) {
				payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
				return;
			}

			Bundle payParams;
			if ((mChannelPayData != null)) {
				// The subclass turns the server map into channel pay params. A null return fails
				// the order with -3.
				payParams = mChannelPayData.onGenerateOrder(map);
				if (payParams == null) {
					payFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
					return;
				}
			} else {
				payParams = new Bundle();
			}			
			// pritatixNo is mandatory. It is kept for the success report and added to the bundle
			// for doChannelPay.
			String pritatixNo = map.get("pritatixNo");
			if (TextUtils.isEmpty(pritatixNo)) {
				payFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_order_fail_msg));
				return;
			}
			mPritatixNo = pritatixNo;
			payParams.putString("pritatixNo", pritatixNo);
			// Posting to the handler makes doChannelPay run on the handler's thread instead of
			// this worker.
			Message msg = mHandler.obtainMessage();
			msg.setData(payParams);
			msg.what = PAY_START_WHAT;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Empty default; a channel overrides it if it needs role creation reports.
	 */
	public void createRoleReport(String data) {
	}

	public void levelUpReport(String data) {
	}

	public void loginReport(String data) {
	}

	public abstract void doSdkLogin(IPritaTixCallback pritatixCallback);

	/**
	 * Marks the login as a bind before running the same channel login flow.
	 */
	public void doSdkBindAccount(IPritaTixCallback pritatixCallback) {
		mAction = BIND_ACTION;
		doSdkLogin(pritatixCallback);
	}

	public void doSdkSwitchAccount(IPritaTixCallback pritatixCallback) {
		mAction = LOGIN_ACTION;
		doSdkLogin(pritatixCallback);
	}
	
	public abstract void doSdkLogout(IPritaTixCallback pritatixCallback);

	public abstract void doSdkPay(String params, IPritaTixCallback pritatixCallback);

	/**
	 * Empty overload; the abstract String variant is the one every subclass must implement.
	 */
	public void doSdkPay(Map payMap) {
	}

	public abstract void doSdkQuit(IPritaTixCallback pritatixCallback);

	public void doSdkAccountCenter() {
	}

	public void doSdkWxLogin(IPritaTixCallback pritatixCallback) {

	}

	public void doSdkQqLogin(IPritaTixCallback pritatixCallback) {

	}

	/**
	 * Empty default; the callable is never invoked here.
	 */
	public void getChannelExtInfo(String extInfoResult, Callable<String> callable) {
	};

	public void onLoginFail(Bundle data) {
	}

	public void onLoginSuccess(Bundle data) {
	}

	protected void onPaySuccess(Bundle payData) {
	}

	protected void onCancelPayNotify() {
	}

	/**
	 * Empty lifecycle and activity-result forwards for channels that need them.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	public void onStart() {

	}

	public void onRestart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onNewIntent(Intent intent) {

	}

	public UserBean getLoginUser() {
		return mLoginUser;
	}

	/**
	 * Base parameters for login verification. The device serial and "media" property are added
	 * only when isFastLogin is true, which it never is here unless overridden.
	 */
	public Map<String, Object> getVerifyParams() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("channelNo", mChannelNo);
		paramsMap.put("game", mGame);
		if (isFastLogin()) {
			paramsMap.put("serial", PhoneUtil.getUniqueSerial(mActivity));
			paramsMap.put("media", PropertiesUtil.getPropertiesValue("media"));
		}
		return paramsMap;
	}

	/**
	 * Converts the game's pay JSON into the order request map. It returns null on malformed JSON
	 * and, as a side effect, sets mAmount, mCurrency and mGameOrder.
	 */
	public Map<String, Object> getPayParams(String originParams) {
		String userId = null;
		Map<String, Object> tempMap;
		try {
			// Gson into a HashMap turns JSON numbers into Double values, which shapes the
			// conversions below.
			tempMap = new Gson().fromJson(originParams, HashMap.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Map<String, Object> payMap = new HashMap<String, Object>();
		payMap.put("channelNo", mChannelNo);
		payMap.put("game", mGame);
		payMap.put("imei", PhoneUtil.getImei(mActivity));
		payMap.put("serial", PhoneUtil.getImei(mActivity));
		payMap.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
		payMap.put("apkMd5", SdkConfigManager.getInstanse().getApkSign());
		payMap.put("apkSize", ApkUtil.getApkSize(mActivity));

		// The amount is truncated toward zero: 6.99 becomes 6. A missing money key gives the text
		// "null", and Double.valueOf throws NumberFormatException out of this method.
		int money = Double.valueOf(String.valueOf(tempMap.get("money"))).intValue();
		mAmount = String.valueOf(money);
		payMap.put("amount", money);
		if (tempMap.get("currency") != null) {
			mCurrency = String.valueOf(tempMap.get("currency"));
		} else { // 默认人民币
			mCurrency = "CNY";
		}
		payMap.put("currency", mCurrency);
		// A userId in the game JSON wins, otherwise the logged-in user's id is used, otherwise it
		// is null. A numeric userId 123 arrives as Double and becomes "123.0".
		if (tempMap.get("userId") != null) {
			userId = String.valueOf(tempMap.get("userId"));
		}
		if (StringUtil.isEmpty(userId) && mLoginUser != null) {
			userId = mLoginUser.getUserId();
			payMap.put("userId", userId);
		} else {
			payMap.put("userId", userId);
		}

		// String.valueOf turns a null userId into the text "null".
		String sid = String.valueOf(payMap.get("userId"));
		String payMapMD5;
		// The numeric-game layout concatenates sid, amount, channel, orderId, game and notifyUri
		// with no separators. The other layout is channel#game#orderId#amount, for example
		// "12#wd#A1#6#" before the fixed suffix.
		if (isJysChannel) {
			payMapMD5 = sid + payMap.get("amount") + mChannelNo + tempMap.get("orderId") + mGame + tempMap.get("notifyUri") + "&SIGN_SECRET_PLACEHOLDER";
		} else {
			payMapMD5 = mChannelNo + "#" + mGame + "#" + tempMap.get("orderId") + "#" + payMap.get("amount") + "#SIGN_SALT_PLACEHOLDER";
		}
		payMap.put("sign", MD5Util.getMD5(payMapMD5));
		payMap.put("sid", sid);
		// roleId, roleName and gameArea fall back to "1" when StringUtil.isEmpty judges the
		// value's text empty.
		payMap.put("roleId", StringUtil.isEmpty(String.valueOf(tempMap.get("roleId"))) ? "1" : tempMap.get("roleId"));
		payMap.put("roleName", StringUtil.isEmpty(String.valueOf(tempMap.get("roleName"))) ? "1" : tempMap.get("roleName"));
		payMap.put("gameOrderNo", tempMap.get("orderId"));
		// A missing orderId leaves null here and toString throws NullPointerException.
		mGameOrder = payMap.get("gameOrderNo").toString();
		payMap.put("gameArea", StringUtil.isEmpty(String.valueOf(tempMap.get("zoneId"))) ? "1" : tempMap.get("zoneId"));
		payMap.put("notifyUrl", tempMap.get("notifyUri"));
		payMap.put("productId", tempMap.get("productId"));
		// Game "wd" always sends a fixed product name. Other games use the localized default when
		// the name is missing or empty.
		if ("wd".equals(mGame)) // 固定商品名
			payMap.put("productName", "金元宝");
		else if (tempMap.get("productName") == null || "".equals(tempMap.get("productName")))
			payMap.put("productName", ResUtil.getString(mActivity, ResId.string.lt_product_name));
		else
			payMap.put("productName", tempMap.get("productName"));
		// Each double quote gets a backslash, so {"k":1} becomes {\"k\":1}, before payFormat
		// URL-encodes the value.
		if (tempMap.get("extInfo") != null && !"".equals(tempMap.get("extInfo"))) {
			tempMap.put("extInfo", String.valueOf(tempMap.get("extInfo")).replaceAll("\"", "\\\\\""));
		}
		payMap.put("extInfo", tempMap.get("extInfo"));
		payMap.put("ratio", tempMap.get("ratio"));
		return payMap;
	}

	/**
	 * Variant of getPayParams for foreign payments. Currency defaults to HKD, role and zone get no
	 * defaults, and the sign also covers sid. It returns null when productId is missing.
	 */
	public Map<String, Object> getPayForeignParams(String originParams) {
		Map<String, Object> tempMap;
		try {
			tempMap = new Gson().fromJson(originParams, HashMap.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Map<String, Object> payMap = new HashMap<String, Object>();
		payMap.put("channelNo", mChannelNo);
		payMap.put("game", mGame);
		payMap.put("imei", PhoneUtil.getImei(mActivity));
		payMap.put("apkSign", SdkConfigManager.getInstanse().getApkSign());
		payMap.put("apkSize", ApkUtil.getApkSize(mActivity));

		int amount = Double.valueOf(String.valueOf(tempMap.get("money"))).intValue();
		mAmount = String.valueOf(amount);
		payMap.put("amount", amount);
		if (tempMap.get("currency") != null){
			mCurrency = String.valueOf(tempMap.get("currency"));
		}else { //默认港币
			mCurrency = "HKD";
		}
		payMap.put("currency", mCurrency);
		String userId = null;
		if (tempMap.get("userId") != null) {
			userId = String.valueOf(tempMap.get("userId"));
		}
		if (StringUtil.isEmpty(userId) && mLoginUser != null) {
			payMap.put("sid", mLoginUser.getUserId());
		} else {
			payMap.put("sid", userId);
		}
		// Example input: channel "12", game "wd", order "A1", amount 6 and sid "u1" sign
		// "12#wd#A1#6#u1#" followed by the fixed suffix.
		payMap.put("sign", MD5Util.getMD5(mChannelNo + "#" + mGame + "#" + tempMap.get("orderId") + "#" + payMap.get("amount") + "#" + payMap.get("sid") + "#SIGN_SALT_PLACEHOLDER"));
		payMap.put("roleId", tempMap.get("roleId"));
		payMap.put("roleName", tempMap.get("roleName"));
		payMap.put("gameOrderNo", tempMap.get("orderId"));
		mGameOrder = payMap.get("gameOrderNo").toString();
		payMap.put("gameArea", tempMap.get("zoneId"));
		payMap.put("notifyUrl", tempMap.get("notifyUri"));
		if (tempMap.get("extInfo") != null && !"".equals(tempMap.get("extInfo"))) {
			tempMap.put("extInfo", String.valueOf(tempMap.get("extInfo")).replaceAll("\"", "\\\\\""));
		}
		payMap.put("extInfo", tempMap.get("extInfo"));
		payMap.put("productName", tempMap.get("productName"));
		Object productId = tempMap.get("productId");
		if (productId != null) {
			payMap.put("productId", productId);				
		} else {
			// A null return signals that the order cannot be built without productId.
			payMap = null;//订单中缺失参数productId
		}
		return payMap;
	}

	public void setCallBackService(CallBackService callBackService) {
		mCallBackService = callBackService;
	}

	/**
	 * Joins entries as key=value with "&", without URL-encoding, in the map's iteration order. For
	 * example {a=1, b=x} gives "a=1&b=x".
	 */
	protected String loginFormat(Map<String, Object> params) {
		Iterator<Entry<String, Object>> it = params.entrySet().iterator();

		StringBuffer stringBuffer = new StringBuffer("");
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();

			if (!"".equals(stringBuffer.toString())) {
				stringBuffer.append("&");
			}
			stringBuffer.append(entry.getKey());
			stringBuffer.append("=");
			stringBuffer.append(String.valueOf(entry.getValue()));
		}

		return stringBuffer.toString();
	}

	/**
	 * Builds params={"k":"v",...} with every value quoted as text, and URL-encodes roleName and
	 * extInfo in UTF-8. On an exception it closes the current quote so the result still ends with
	 * "}.
	 */
	protected String payFormat(Map<String, Object> params) {
		if (isJysChannel) {
			return payFormatNew(params);
		}
		StringBuffer stringBuffer = new StringBuffer("params={");
		try {
			Iterator<Entry<String, Object>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				// Matching the bare prefix is how the first entry is told apart, so only later
				// entries get a leading comma.
				if (stringBuffer.toString().equals("params={")) {
					stringBuffer.append("\"");
				} else {
					stringBuffer.append(",\"");
				}
				stringBuffer.append(entry.getKey());
				stringBuffer.append("\"");
				stringBuffer.append(":\"");
				if ("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
					stringBuffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
				} else {
					stringBuffer.append(String.valueOf(entry.getValue()));
				}
				stringBuffer.append("\"");
			}
		} catch (Exception e) {
			e.printStackTrace();
			stringBuffer.append("\"");
		}

		return stringBuffer.append("}").toString();
	}

	/**
	 * Form-style key=value pairs joined by "&", with roleName and extInfo URL-encoded. On an
	 * exception it returns whatever was built so far.
	 */
	private String payFormatNew(Map<String, Object> params) {
		StringBuffer stringBuffer = new StringBuffer("");
		try {
			Iterator<Entry<String, Object>> it = params.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				if (!"".equals(stringBuffer.toString())) {
					stringBuffer.append("&");
				}
				stringBuffer.append(entry.getKey());
				stringBuffer.append("=");
				if ("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
					stringBuffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
				} else {
					stringBuffer.append(String.valueOf(entry.getValue()));
				}
			}
		} catch (Exception e) {
			BaseUtil.logErrorMsg(TAG, e.getMessage());
		}
		return stringBuffer.toString();
	}

	/**
	 * Decides the login outcome from the verify response and posts exactly one success or failure
	 * notification through obtainMessage.
	 */
	private void handleLoginResult(String result, IChannelLoginData channelLoginData) {
		// An empty or blank response is treated as a network failure with code -3.
		if (PreCheck.isAnyBlank(result)) {
			loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
			return;
		}
		BaseBean baseBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
		if (baseBean == null) {
			loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
			return;
		}

		// Three statuses continue: "success", STATUS_SUCCESS and STATUS_NEED_ACTIVATE. Anything
		// else is a failure.
		if (!"success".equals(baseBean.getStatus()) && !BaseConstantUtil.STATUS_SUCCESS.equals(baseBean.getStatus()) && !BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(baseBean.getStatus())) {
			if (mResponseType == 0) {
				loginFailNotify(baseBean.getType(), baseBean.getMessage());
			} else {
				// In fast-login mode, status "10012" with a known user and shared handler sends
				// message 10 carrying action "create", cid and channelType instead of failing.
				if (isFastLogin() && "10012".equals(baseBean.getStatus()) && mLoginUser != null && mPritatixHandler != null) {
					Bundle data = new Bundle();
					data.putString("action", "create");
					data.putString("cid", mLoginUser.getCid());
					data.putInt("channelType", mLoginUser.getChannelType());
					Message msg = obtainMessage();
					msg.what = 10;
					msg.setData(data);
					msg.sendToTarget();
					return;
				}
				String errorCode = ResUtil.getErrorcodeString(mActivity, baseBean.getStatus());
				if (TextUtils.isEmpty(errorCode)) {
					loginFailNotify(baseBean.getType(), baseBean.getMessage());
				} else {
					// "XXX" in the localized template becomes the verify text. The server message,
					// or the status if the message is empty, is appended in parentheses with
					// failure status "2".
					errorCode = errorCode.replace("XXX", ResUtil.getString(mActivity, ResId.string.lt_login_verify_text));
					loginFailNotify("2", TextUtils.isEmpty(baseBean.getMessage()) ? errorCode + "(" + baseBean.getStatus() + ")" : errorCode + "(" + baseBean.getMessage() + ")");
				}
			}
			return;
		}
		String message = baseBean.getMessage();
		String data = baseBean.getData();

		if (TextUtils.isEmpty(message) && TextUtils.isEmpty(data)) {
			loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
			return;
		}
		Map<String, String> map = null;
		try {
			map = isJysChannel ? new Gson().fromJson(data, Map.class) : new Gson().fromJson(message, Map.class);
		} catch (Exception e) {
			map = null;
		}
		if (map == null) {
			loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
			return;
		}
		Bundle loginData;
		// The subclass converts the server map into login data. A null return fails with -3.
		if (channelLoginData != null) {
			loginData = channelLoginData.onLoginVerify(map);
			if (loginData == null) {
				loginFailNotify(-3, ResUtil.getString(mActivity, ResId.string.lt_data_format_msg));
				return;
			}
		} else {
			loginData = new Bundle();
		}		
		// A need-activate value in either status or type counts as success without any token
		// check, with the type reported as status.
		if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(baseBean.getStatus())) {
			loginData.putString("status", baseBean.getType());
			loginSuccessNotify(loginData);
			return;
		}
		if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(baseBean.getType())) {
			loginData.putString("status", baseBean.getType());
			loginSuccessNotify(loginData);
			return;
		}

		// Past this point a token is mandatory; without one the login fails with -4.
		String token = map.get("token");
		if (TextUtils.isEmpty(token)) {
			loginFailNotify(-4, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
			return;
		}
		loginData.putString("token", token);
		loginData.putString("timestamp", map.get("timestamp"));
		// The server's "auth" value is exposed as "adult", the key LOGIN_WHAT reads.
		loginData.putString("adult", map.get("auth"));
		loginData.putString("age", map.get("age"));
		// This value decides in LOGIN_WHAT whether the real-name dialog opens.
		loginData.putString("guideRealName", map.get("guideRealName"));
		if (mResponseType != 0) {
			// String.valueOf turns a missing priority into the text "null".
			loginData.putString("priority", String.valueOf(map.get("priority")));
		}
		// Numeric games report the server status and skip the type check below.
		if (isJysChannel) {
			loginData.putString("status", baseBean.getStatus());
			loginSuccessNotify(loginData);
			return;
		}
		// With mResponseType 0, the type must also equal STATUS_SUCCESS, otherwise the login fails
		// with -5.
		if (mResponseType == 0 && !BaseConstantUtil.STATUS_SUCCESS.equals(baseBean.getType())) {
			loginFailNotify(-5, ResUtil.getString(mActivity, ResId.string.lt_login_error_msg));
			return;
		}
		// An empty type is reported as STATUS_SUCCESS.
		loginData.putString("status", TextUtils.isEmpty(baseBean.getType()) ? BaseConstantUtil.STATUS_SUCCESS : baseBean.getType());
		loginSuccessNotify(loginData);
	}

	/**
	 * Shows the real-name dialog. Submit posts name and ID on a worker thread and, on success,
	 * re-runs the channel login. Cancel either continues the login or fails it, depending on the
	 * guide type.
	 */
	public void bindIdCard(String userId, String game, String channelNo, Bundle loginData) {
		String guideType = loginData.getString("guideRealName", "");
		RealNameAuthorityDialog dialog = RealNameAuthorityDialog.getInstance();
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		ft.add(dialog, "realNameDialog");
		// commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		// state.
		ft.commitAllowingStateLoss();
		dialog.setEventListener(new RealNameAuthorityDialog.OnEventListener() {

			@Override
			public void onSubmit(final String realName, final String idCard) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String url = "https://member.gamesdk.example/sdk/channel/bind_idcard";
						// Name and ID are URI-encoded. The token is SignUtil's sign over
						// channelNo, game, idCard, realName and userId.
						String params = "sid=" + userId + "&channelNo=" + channelNo + "&game=" + game + "&realName=" + Uri.encode(realName) + "&idCard=" + Uri.encode(idCard) + "&token="
								+ SignUtil.genSign("SIGN_KEY_PLACEHOLDER", channelNo, game, idCard, realName, userId);
						String response = HttpUtil.httpPost(url, params, 5000);
						Message msg = mHandler.obtainMessage(TOAST_WHAT);
						// Each failure path only posts a toast and leaves the dialog open, so the
						// user can submit again.
						if (TextUtils.isEmpty(response)) {
							msg.obj = "实名认证失败，请重试";
							mHandler.sendMessage(msg);
							return;
						}
						BaseIntBean baseBean = JsonUtil.getInstance().fromJson(response, BaseIntBean.class);
						if (baseBean == null) {
							msg.obj = "实名认证失败，请重试（数据解析异常）";
							mHandler.sendMessage(msg);
							return;
						}
						// Status 0 is the only success value; any other status shows the server
						// message.
						if (baseBean.getStatus() != 0) {
							msg.obj = baseBean.getMessage();
							mHandler.sendMessage(msg);
							return;
						}

						dialog.dismissAllowingStateLoss();
						mHandler.sendEmptyMessage(LOGIN_VERIFY_WHAT);
					}
				}).start();
			}

			@Override
			public void onCancel() {
				// For the GUIDE type, cancelling continues the login with the original data.
				if (GuideType.GUIDE.getType().equals(guideType)) {
					Message msg = mHandler.obtainMessage(LOGIN_WHAT);
					// Removing the key makes LOGIN_WHAT default to NON_EXECUTE, so the dialog does
					// not reopen.
					loginData.remove("guideRealName");
					msg.setData(loginData);
					mHandler.sendMessage(msg);
				} else {
					// The empty message makes LOGIN_FAIL_WHAT use its default status "2" and memo.
					mHandler.sendEmptyMessage(LOGIN_FAIL_WHAT);
				}
			}
		});
	}

	/**
	 * Goes through obtainMessage, so in fast-login mode the result reaches the shared handler
	 * instead of mHandler.
	 */
	public void loginSuccessNotify(Bundle loginData) {
		Message msg = obtainMessage();
		msg.what = LOGIN_WHAT;
		msg.setData(loginData);
		msg.sendToTarget();
	}

	public void loginFailNotify(String status, String memo) {
		Message msg = obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", status);
		data.putString("memo", memo);
		msg.what = LOGIN_FAIL_WHAT;
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Same as the String overload, with the numeric code turned into text, for example -3 into
	 * "-3".
	 */
	public void loginFailNotify(int status, String memo) {
		Message msg = obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", String.valueOf(status));
		data.putString("memo", memo);
		msg.what = LOGIN_FAIL_WHAT;
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Public pay failure for subclasses. Unlike the login notifiers, it always targets mHandler.
	 */
	public void payFailNotify(String resultMsg) {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("resultMsg", resultMsg);
		msg.what = PAY_FAIL_WHAT;
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Sent without data, so PAY_SUCCESS_WHAT sees an empty bundle and reports without reportData.
	 */
	public void paySuccessNotify() {
		Message msg = mHandler.obtainMessage();
		msg.what = PAY_SUCCESS_WHAT;
		mHandler.sendMessage(msg);
	}

	/**
	 * Used only for order-placing failures. The code travels in arg1 and is appended to the
	 * message.
	 */
	private void payFailNotify(int isCancel, String resultMsg) {
		Message msg = mHandler.obtainMessage();
		msg.what = PAY_FAIL_CANCEL_WHAT;
		Bundle data = new Bundle();
		data.putString("resultMsg", resultMsg);
		msg.setData(data);
		msg.arg1 = isCancel;
		mHandler.sendMessage(msg);
	}

	/**
	 * Offered when every push attempt failed. Confirm resends the saved order with 3 attempts and
	 * no follow-up action. Cancel runs the hook and reports a pay failure with the default text.
	 */
	public void showPayNotifyFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(ResUtil.getString(mActivity, ResId.string.lt_hint_text));
		builder.setMessage(ResUtil.getString(mActivity, ResId.string.lt_ask_pay_try_again_msg));
		builder.setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_confirm_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				payNotify2Server(null, null, 3, null);//重新推送未完成订单
			}
		});
		builder.setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				onCancelPayNotify();
				mHandler.sendEmptyMessage(PAY_FAIL_WHAT);//回调用于应用支付失败
			}
		});
		builder.create().show();
	}

	/**
	 * Pushes a pay result to the notify URL with up to "times" attempts. With params, it first
	 * saves them encrypted to the order file. Without params, it reloads a saved order, or with
	 * mPayNotifyType 2 asks channelBalanceQuery, otherwise it just runs payAction.
	 */
	protected void payNotify2Server(String params, String reportData, final int times, final Callable payAction) {
		if (!TextUtils.isEmpty(params)) {
			// Quotes inside params and reportData are escaped so both embed as JSON string values.
			// reportData must be non-null on this path.
			String jsonStr = String.format("{\"params\":\"%s\",\"reportData\":\"%s\",\"pritatixNo\":\"%s\",\"amount\":\"%s\",\"currency\":\"%s\",\"gameOrder\":\"%s\"}", 
					params.replace("\"", "\\\""), reportData.replace("\"", "\\\""), mPritatixNo, mAmount, mCurrency, mGameOrder);
			try {
				// A failed save is only logged, and the push still proceeds.
				FileUtil.savePritatixData(DesUtil.encrypt(jsonStr, "DES_KEY_PLACEHOLDER"), mOrderSaveFileName);//步骤1：持久化本地
			} catch (Exception e) {
				e.printStackTrace();
				FileLogUtil.writeLog("pritatixSdk/payLog.txt",
						String.format("%s %s_%s 保存支付成功订单失败：%s, %s", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, e.getMessage(), params));
			}
			ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_order_msg));
		} else {
			try {
				String jsonStr = FileUtil.loadPritatixData(mOrderSaveFileName);
				if (!TextUtils.isEmpty(jsonStr)) {
					jsonStr = DesUtil.decrypt(jsonStr, "DES_KEY_PLACEHOLDER");
					Map<String, String> kMap = new Gson().fromJson(jsonStr, Map.class);
					params = kMap.get("params");
					reportData = kMap.get("reportData");
					// A saved record without params is deleted rather than pushed.
					if (TextUtils.isEmpty(params)) {
						FileUtil.deletePritatixFile(mOrderSaveFileName);
					} else {				
						// Restoring these fields makes the success report describe the recovered
						// order, not the last one placed.
						mPritatixNo = kMap.get("pritatixNo");
						mAmount= kMap.get("amount");
						mCurrency= kMap.get("currency");
						mGameOrder = kMap.get("gameOrder");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An unreadable file is deleted so it cannot fail the same way on every later
				// call.
				FileUtil.deletePritatixFile(mOrderSaveFileName);
				FileLogUtil.writeLog("pritatixSdk/payLog.txt",
						String.format("%s %s_%s 获取重推订单异常：%s", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, e.getMessage()));
			}
			if (TextUtils.isEmpty(params)) {
				// Nothing to push: payAction runs right away, which is how generateOrder continues
				// to PayThread.
				if (mPayNotifyType != 2) {
					if (payAction != null) {
						payAction.call(null);
					}
					return;
				}
				ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_query_balance_msg));
			} else {
				ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, ResId.string.lt_wait_no_finish_order_msg));
			}
		}
		final String payParams = params;
		final String payReportData = reportData;
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean isSuccess = false;
				String localPayParams;
				String localPayReportData;
				if (TextUtils.isEmpty(payParams)) {
					// The default channelBalanceQuery returns null, which ends here and runs
					// payAction. A non-null map must supply "params" and "reportData".
					Map<String, String> qMap = channelBalanceQuery();
					if (qMap == null) {
						if (payAction != null) {
							payAction.call(null);
						}
						return;
					}
					localPayParams = qMap.get("params");
					localPayReportData = qMap.get("reportData");
				} else {
					localPayParams = payParams;
					localPayReportData = payReportData;
				}			
				int localTimes = times;
				String serverUrlNotify = SdkConfigManager.getInstanse().getPayUrl() + mPayNotifyUrl;
				// Stops at the first success. With times 3, two failed attempts and then a success
				// make three requests.
				while (localTimes > 0 && !isSuccess) {
					isSuccess = doPayNotify(localPayParams, serverUrlNotify, localPayReportData);
					localTimes--;
				}
				// The saved file stays in place, so the dialog's retry or a later call can resend
				// it.
				if (!isSuccess) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ProgressUtil.dismissPayTip();
							showPayNotifyFailDialog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns false, meaning retry, for no response, an empty status, "error" or "20015". Any
	 * other status posts a success or failure message, deletes the saved order and returns true.
	 */
	private boolean doPayNotify(String params, String url, String reportData) {
		Map<String, String> respMap = HttpUtil.httpPostJson(Map.class, url, params, 5000);
		if (respMap == null) {
			return false;
		}
		String status = respMap.get(BaseConstantUtil.STATUS);
		if (TextUtils.isEmpty(status) || "error".equals(status)) {
			return false;
		}
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		if ("success".equals(status) || BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
			// reportData travels in the bundle so PAY_SUCCESS_WHAT can merge it into the
			// CallBackService message.
			if (!TextUtils.isEmpty(reportData)) {
				data.putString("reportData", reportData);
			}
			data.putString("money", mAmount);
			data.putString("currency", mCurrency);
			data.putString("pritatixNo", mPritatixNo);
			data.putString("gameOrder", mGameOrder);
			msg.what = PAY_SUCCESS_WHAT;
			msg.setData(data);
		} else if ("20015".equals(status)) {//继续重推
			return false;
		} else {
			msg.what = PAY_FAIL_WHAT;
			String resultMsg = respMap.get("message");
			// Without a server message the bundle is not attached, so PAY_FAIL_WHAT falls back to
			// the localized text.
			if (resultMsg != null) {
				data.putString("resultMsg", resultMsg);
				data.putString("status", status);
				msg.setData(data);
			}
			String errorMsg = String.format("%s %s_%s 充值推送失败：%s, %s, %s",
					DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, status, resultMsg, params);
			FileLogUtil.writeLog("pritatixSdk/payLog.txt", errorMsg);
			ExceptionReportUtil.saveLog(errorMsg);
		}
		mHandler.sendMessage(msg);
		// 步骤3.处理完成，清除本地持久化的信息
		FileUtil.deletePritatixFile(mOrderSaveFileName);
		return true;
	}

	public String getPayProxy() {
		return mPayProxy;
	}

	public int getChannelType() {
		return mChannelType;
	}

	/**
	 * Returns false here. An override that returns true routes login messages through the shared
	 * handler and adds serial and media to the verify params.
	 */
	public boolean isFastLogin() {
		return false;
	}

	/**
	 * Later messages from mHandler, including those from obtainMessage, go to the new handler
	 * instead of the cases above.
	 */
	public void setHandler(Handler aHandler) {
		mHandler = aHandler;
	}

	public static void setPritatixHandler(Handler pritatixHandler) {
		mPritatixHandler = pritatixHandler;
	}

	/**
	 * isPaying is static, so this changes the pay gate for every instance.
	 */
	public void setIsPaying(boolean aIsPaying) {
		isPaying = aIsPaying;
	}

	public void setPritaTixCallback(IPritaTixCallback iPritaTixCallback) {
		mIPritaTixCallback = iPritaTixCallback;
	}

	/**
	 * In fast-login mode the message targets the shared static handler and carries the channel
	 * name in obj. Otherwise it targets mHandler.
	 */
	protected Message obtainMessage() {
		Message msg;
		if (isFastLogin() && mPritatixHandler != null) {
			msg = mPritatixHandler.obtainMessage();
			msg.obj = mChannelName;
		} else {
			msg = mHandler.obtainMessage();
		}
		return msg;
	}

	/**
	 * Drops pending messages so no callback reaches the game after destruction.
	 */
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void setLoginVerifyUrl(String url) {
		mLoginVerifyUrl = url;
	}

	/**
	 * Override to return the "params" and "reportData" of a payment to push when mPayNotifyType is
	 * 2. A null return means there is nothing to push.
	 */
	protected Map<String, String> channelBalanceQuery() {
		return null;
	}

	/**
	 * Implemented by subclasses to turn the verify response map into login data. A null return
	 * fails the login.
	 */
	public interface IChannelLoginData {
		Bundle onLoginVerify(Map<String, String> map);
	}

	/**
	 * Implemented by subclasses to turn the order response map into channel pay params. A null
	 * return fails the order.
	 */
	public interface IChannelPayData {
		Bundle onGenerateOrder(Map<String, String> map);
	}	
}
