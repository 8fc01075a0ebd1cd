/*
 * Shows a non-cancelable dialog where a user whose account needs activation enters a code. The
 * close button reports a status "2" login result with the cancel text to the caller's callback.
 * Submit checks for input and posts the user ID, code, game and channel to the activate API. On
 * status "1" the dialog closes and login starts again with the same callback; any other reply is
 * only toasted and the dialog stays open. setUserBean should come before showActivatePage so the
 * title and the request carry the user ID.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 停权界面：账号需要激活时输入激活码，激活成功后重新登录.
 */
public class ActivateDialog {
    private final Activity mActivity;
    private final IPritaTixCallback mCallback;
    /**
     * May be null, and then the request sends an empty userId and the title stays unchanged.
     */
    private UserBean mUserBean;
    /**
     * The current dialog, replaced by each showActivatePage and used by the click handlers and the
     * response callback.
     */
    private CustomScaleDialog mDialog;

    public ActivateDialog(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public void showActivatePage() {
        // Dismissing an earlier instance keeps repeated calls from stacking two activation
        // dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView("lt_activate_dialog", true);
        // Back presses and outside taps cannot close it, so the close button and a successful
        // activation are the ways out from inside the dialog.
        mDialog.setCancelable(false);
        mDialog.setDialogName("ActivateDialog");
        // Fields and buttons are found and wired inside this callback, using IDs looked up by
        // name.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int viewType) {
                final EditText edit = view.findViewById(ResUtil.getResId(mActivity, "id", "activate_edit"));
                TextView title = view.findViewById(ResUtil.getResId(mActivity, "id", "activate_title_text"));
                if (mUserBean != null) {
                    // Appends the user ID to the layout's title, so for example "Activate" becomes
                    // "Activate (12345)".
                    title.setText(title.getText() + " (" + mUserBean.getUserId() + ")");
                }
                view.findViewById(ResUtil.getResId(mActivity, "id", "common_close")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the callback, so the caller gets the cancel
                        // result with no activation dialog left open.
                        mDialog.dismiss();
                        LoginBackBean cancel = new LoginBackBean();
                        // The result carries status "2" and the localized cancel text, passed on
                        // as the string objToStr returns.
                        cancel.setStatus("2");
                        cancel.setMemo(ResUtil.getString(mActivity, ResId.string.lt_user_cancel_login_msg));
                        if (mCallback != null) {
                            mCallback.loginCallBack(cancel.objToStr());
                        }
                    }
                });
                view.findViewById(ResUtil.getResId(mActivity, "id", "common_submit")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimming means a code of only spaces counts as empty and shows the input
                        // prompt without calling the server.
                        String code = edit.getText().toString().trim();
                        if (code.length() == 0) {
                            Toast.makeText(mActivity, ResUtil.getString(mActivity, ResId.string.lt_input_activate_msg), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        activate(code);
                    }
                });
            }
        });
        mDialog.show(mActivity);
    }

    private void activate(String code) {
        Map<String, String> params = new HashMap<>();
        // Each value goes through map2HttpParams, where a missing config value would be sent as
        // the text "null".
        params.put("userId", mUserBean == null ? "" : mUserBean.getUserId());
        params.put("code", code);
        params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("channelNo", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        // The login base URL plus the path SdkConfigManager gives for "activate".
        String url = SdkConfigManager.getInstanse().getLoginUrl() + SdkConfigManager.getInstanse().getUrlApi("activate");
        // HttpUtils delivers this on the main thread, so the Toast and dialog calls below run on
        // the UI thread.
        HttpUtils.asyncPost(url, ObjectUtil.map2HttpParams(params), new Callable<String>() {
            @Override
            public void call(String response) {
                // Null both for a null response and for malformed JSON, so response is checked
                // again below to choose the message.
                BaseBean bean = JsonUtil.getInstance().fromJson(response, BaseBean.class);
                if (bean == null) {
                    // A null response means a network failure or a non-200 code; a non-null but
                    // unparsable body means bad data format.
                    Toast.makeText(mActivity, ResUtil.getString(mActivity, response == null ? ResId.string.lt_network_abnormal_msg
                            : ResId.string.lt_data_format_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server message is shown for success and failure alike.
                Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                // Only "1" counts; any other status, STATUS_NEED_ACTIVATE included, leaves the
                // dialog open for another try.
                if (BaseConstantUtil.STATUS_SUCCESS.equals(bean.getStatus())) {
                    mDialog.dismiss();
                    // Restarts login with the original callback, so its result reaches the game
                    // the same way as the first attempt.
                    PritatixSDK.getInstance().login(mCallback);
                }
            }
        });
    }
}
