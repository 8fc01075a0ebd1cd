/*
 * Shows a paywall popup built from a JSON string of order fields and sends the user either to
 * payment or to a redeem-code flow. setData parses the JSON into mData, setCallback stores the
 * result receiver, and create builds the CustomScaleDialog whose view listener fills the title,
 * content and price from mData and wires the buttons. show has no effect until create has run.
 * Outcomes reach the caller as integer codes through mCallable: 0 when paid, -1 for missing data
 * or a failed payment, and 2 when closed. The redeem path hands the same callback down to
 * RedeemCodeDialog.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出窗口付款界面
 */
public class PaywallDialog implements IDialog {
    /**
     * Built by create and null until then, so show, hide, display and dismiss do nothing before
     * create.
     */
    private CustomScaleDialog mDialog;
    private Activity mActivity;
    /**
     * Receives the outcome codes; every call site checks it for null, so setting it is optional.
     */
    private Callable<Object> mCallable;
    /**
     * Order and display fields from setData; it stays null when setData gets null or empty text,
     * and then paying and redeeming are both refused.
     */
    private Map<String, Object> mData;

    public PaywallDialog(Activity activity) {
        this.mActivity = activity;

    }

    /**
     * Parses only non-empty text, so an empty call keeps any earlier mData; it must run before the
     * view is built for the labels to use it.
     */
    public PaywallDialog setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            mData = JsonUtil.getInstance().fromJson(data, Map.class);
        }
        return this;
    }

    public PaywallDialog setCallback(Callable<Object> callback) {
        mCallable = callback;
        return this;
    }

    public PaywallDialog create() {
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setLayoutRatio(0.85f, -1, 0.7f, 0.6f);
        mDialog.setContentView("lt_paywall_dialog", false);
        // With cancel disabled, the close icon is the on-screen exit, and it reports code 2.
        mDialog.setCancelable(false);
        mDialog.setDialogName("PaywallDialog");
        // Runs when the layout is inflated: the labels read mData at that moment, but the click
        // handlers read mData and mCallable again at click time.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int viewType) {
                TextView paywallTitleText = view.findViewById(ResUtil.getResId(mActivity, "id", "paywall_title_text"));
                TextView paywallContentText = view.findViewById(ResUtil.getResId(mActivity, "id", "paywall_content_text"));
                TextView paywallRedeemCodeText = view.findViewById(ResUtil.getResId(mActivity, "id", "paywall_use_redeem_code"));
                ImageView closeImageView = view.findViewById(ResUtil.getResId(mActivity, "id", "close_iv"));
                Button payButton = view.findViewById(ResUtil.getResId(mActivity, "id", "paywall_pay_btn"));
                // Draws the redeem-code link underlined, with anti-aliasing for a smooth
                // underline.
                paywallRedeemCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                paywallRedeemCodeText.getPaint().setAntiAlias(true);
                paywallRedeemCodeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores the tap when isFastClick returns true, so a double tap cannot
                        // push two redeem dialogs.
                        if (BaseUtil.isFastClick()) {
                            return;
                        }
                        // RedeemCodeDialog.setRedeemInfo calls get on the map directly, so a null
                        // map is stopped here with a parameters-missing toast.
                        if (mData == null) {
                            Toast.makeText(mActivity, "参数缺失", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The same mCallable is passed down, so a successful redemption reports
                        // code 1 to the same receiver.
                        RedeemCodeDialog redeemCodeDialog = new RedeemCodeDialog(mActivity).setCallback(mCallable).setRedeemInfo(mData).create();
                        DialogStack.getInstance().push(redeemCodeDialog, mActivity);
                    }
                });
                if (mData != null) {
                    // money is divided by 100 as a double and must be present and numeric; a money
                    // of 600 makes the button read 6.0元支持.
                    payButton.setText((Double.valueOf(String.valueOf(mData.get("money"))) / 100) + "元支持");
                }
                // Title and content keep the layout's own text unless the map has these keys.
                if (mData != null && mData.get("titleText") != null) {
                    paywallTitleText.setText(String.valueOf(mData.get("titleText")));
                }
                if (mData != null && mData.get("contentText") != null) {
                    paywallContentText.setText(String.valueOf(mData.get("contentText")));
                }
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the DialogStack before reporting code 2 to the receiver.
                        DialogStack.getInstance().clear();
                        if (mCallable != null) {
                            mCallable.call(2);
                        }
                    }
                });
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without data there is nothing to pay for, so the receiver gets -1 and no
                        // payment starts.
                        if (mData == null) {
                            if (mCallable != null) {
                                mCallable.call(-1);
                            }
                            return;
                        }
                        onPay(mData);
                    }
                });
            }
        });
        return this;
    }

    /**
     * Copies the order fields from the map into a JSON request, starts the SDK payment, and turns
     * its asynchronous result into a callback code and a dismissal.
     */
    private void onPay(Map<String, Object> data) {
        JSONObject payParams = new JSONObject();
        try {
            // A key missing from the map yields null, and JSONObject.put with a null value removes
            // the key, so absent fields are left out of the request.
            payParams.put("money", data.get("money"));
            payParams.put("zoneId", data.get("zoneId"));
            payParams.put("showGameArea", data.get("showGameArea"));
            payParams.put("roleName", data.get("roleName"));
            payParams.put("userId", data.get("userId"));
            payParams.put("orderId", data.get("orderId"));
            payParams.put("notifyUri", data.get("notifyUri"));
            payParams.put("extInfo", "tptest");
            payParams.put("productName", data.get("productName"));


        } catch (JSONException e) {
            e.printStackTrace();
            if (mCallable != null) {
                mCallable.call(-1);
            }
        }
        // Only payCallBack is used here; the login, logout and quit methods of the shared callback
        // interface are left empty.
        PritatixSDK.getInstance().pay(payParams.toString(), new IPritaTixCallback() {
            @Override
            public void loginCallBack(String callbackData) {

            }

            @Override
            public void loginOutCallBack(String callbackData) {

            }

            @Override
            public void quitCallBack(String callbackData) {

            }

            @Override
            public void payCallBack(String callbackData) {
                // The result arrives as JSON text; a null parse result reports -1 and leaves the
                // paywall open.
                Map<String, Object> resultMap = JsonUtil.getInstance().fromJson(callbackData, Map.class);
                if (resultMap == null) {
                    if (mCallable != null) {
                        mCallable.call(-1);
                    }
                    return;
                }
                String status = (String) resultMap.get("status");
                // Only a status equal to STATUS_SUCCESS counts as paid, and calling equals on the
                // constant keeps a missing status from throwing.
                if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
                    if (mCallable != null) {
                        mCallable.call(0);
                    }
                    // dismiss closes only this dialog and leaves the DialogStack untouched.
                    dismiss();
                } else {
                    // Shows the resultMsg from the result, or 支付失败 when it is empty, then reports
                    // -1 and closes the paywall.
                    String resultMsg = (String) resultMap.get("resultMsg");
                    if (TextUtils.isEmpty(resultMsg)) {
                        resultMsg = "支付失败";
                    }
                    Toast.makeText(mActivity, resultMsg, Toast.LENGTH_SHORT).show();
                    if (mCallable != null) {
                        mCallable.call(-1);
                    }
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // Returns early until create has built the dialog.
        if (mDialog == null) {
            return;
        }
        mDialog.show(mActivity);
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void hide() {
        // Skips hiding a dialog that already reports itself as hidden.
        if (mDialog != null && !mDialog.isHidden()) {
            mDialog.hide();
        }
    }

    @Override
    public void display() {
        if (mDialog != null) {
            mDialog.display();
        }
    }
}
