/*
 * Lets the user type a redeem code, sends it with a signature to the gift server, and shows the
 * outcome in a RedeemResultDialog. The constructor reads the game code and channel number from
 * properties, setRedeemInfo takes the order map from the paywall, and create builds the view,
 * whose initView wires the back icon, the submit button and the info link. doRedeem signs the code
 * with an MD5 over code, IP, user, game code and KEY, then posts it asynchronously. On success the
 * result dialog's close clears the stack and reports code 1; on failure it only pops back here for
 * another try.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.NetUtil;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换界面
 */
public class RedeemCodeDialog implements IDialog {
    /**
     * Built by create; until then show, hide, display and dismiss do nothing.
     */
    private CustomScaleDialog mDialog;
    private Activity mActivity;
    private Callable<Object> mCallable;
    /**
     * Order map shared from the paywall; doRedeem reads userId, zoneId, roleId and roleName from
     * it.
     */
    private Map<String, Object> mData;
    /**
     * Text for the info dialog, taken from the map's redeemInfo key; String.valueOf turns a
     * missing key into the text null.
     */
    private String mRedeemInfo;
    private String mGameCode;
    /**
     * Set by initView and read when submit is tapped, so the view must be built before any
     * redemption.
     */
    private EditText mEditContent;
    private final String redeemUrl = "https://gift.example/ltApi/used.do";
    private String mChannelNo;
    /**
     * Appended after the game code in the string that is hashed into sign.
     */
    private static final String KEY = "#lt_gift_sign_key#";

    public RedeemCodeDialog(Activity activity) {
        mActivity = activity;
        // Both values are read once, at construction, and are sent with every redemption from this
        // dialog.
        mGameCode = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    public RedeemCodeDialog setCallback(Callable<Object> callback) {
        this.mCallable = callback;
        return this;
    }

    /**
     * Requires a non-null map, because get is called on it at once; PaywallDialog checks for null
     * before calling this.
     */
    public RedeemCodeDialog setRedeemInfo(Map<String, Object> data) {
        this.mData = data;
        this.mRedeemInfo = String.valueOf(this.mData.get("redeemInfo"));
        return this;
    }

    public RedeemCodeDialog create() {
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView("lt_redeem_code_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setDialogName("RedeemCodeDialog");
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int viewType) {
                initView(view);
            }
        });

        return this;
    }

    /**
     * Runs on the inflated layout from create's listener and wires every control the screen uses.
     */
    public void initView(View view) {
        ImageView backImageView = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_iv_back"));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // The back icon pops this dialog off the DialogStack.
                DialogStack.getInstance().pop(mActivity);
            }
        });
        mEditContent = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_edit_content"));
        Button submit = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_submit"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Trims the input, so a code of only spaces counts as empty and shows the 请输入兑换码
                // toast.
                String content = mEditContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mActivity, "请输入兑换码", Toast.LENGTH_SHORT).show();
                    return;
                }
                doRedeem(content);
            }
        });
        LinearLayout redeemBottomLayout = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_bottom_ly"));
        redeemBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                // Hands the stored redeemInfo text to a RedeemInfoDialog pushed on top of this
                // one.
                RedeemInfoDialog redeemInfoDialog = new RedeemInfoDialog(mActivity).setRedeemInfo(mRedeemInfo).create();
                DialogStack.getInstance().push(redeemInfoDialog, mActivity);
            }
        });
        TextView redeemTipText = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_tip_txt"));
        // Draws the tip text underlined, with anti-aliasing.
        redeemTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        redeemTipText.getPaint().setAntiAlias(true);

    }

    /**
     * Builds the signed form for one code, posts it, and pushes a success or failure
     * RedeemResultDialog from the server reply.
     */
    public void doRedeem(String code) {

        // Holds the form fields; if building them throws, the partly filled map is still posted
        // below.
        Map<String, String> resultMap = new HashMap<>();
        try {
            String userName = String.valueOf(mData.get("userId"));
            String ip = "0.0.0.0";
            if (NetUtil.getIp(mActivity) != null) {
                ip = NetUtil.getIp(mActivity);
            }
            String src = mGameCode + KEY;
            String sign = MD5Util.getMD5(code + ip + userName + src).toLowerCase();
            resultMap.put("gameCode", mGameCode);
            resultMap.put("code", code);
            resultMap.put("userName", userName);
            resultMap.put("ip", ip);
            resultMap.put("sign", sign);
            // String.valueOf sends a missing key as the text null instead of leaving the field
            // out.
            resultMap.put("gameZone", String.valueOf(mData.get("zoneId")));
            resultMap.put("role", String.valueOf(mData.get("roleId")));
            resultMap.put("roleName", String.valueOf(mData.get("roleName")));
            resultMap.put("channelNo", mChannelNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the form asynchronously, with null as the third argument; the callback receives
        // the raw response text.
        HttpUtils.asyncPost(redeemUrl, ObjectUtil.map2HttpParams(resultMap), null, new Callable<String>() {
            @Override
            public void call(String data) {
                // A null parse result shows the 数据解析失败 toast and leaves this dialog as it is.
                Map<String, String> redeemMap = new Gson().fromJson(data, Map.class);
                if (redeemMap == null) {
                    Toast.makeText(mActivity, "数据解析失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // result must be text holding an integer, and 0 means the code was redeemed.
                int redeemResult = Integer.parseInt(redeemMap.get("result"));
                if (redeemResult == 0) {
                    RedeemResultDialog redeemResultDialog = new RedeemResultDialog(mActivity).setPayResult(true, "").
                            setBackListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On success the close icon clears the DialogStack and then
                                    // reports code 1 to the receiver.
                                    DialogStack.getInstance().clear();
                                    if (mCallable != null) {
                                        mCallable.call(1);
                                    }
                                }
                            }).create();
                    DialogStack.getInstance().push(redeemResultDialog, mActivity);
                } else {
                    // Used when the reply has no message; otherwise the message and result are
                    // joined by a full-width colon, so message X with result 2 reads X：2.
                    String msg = "请检查是否输入正确";
                    if (redeemMap.get("message") != null) {
                        msg = redeemMap.get("message") + "：" + redeemResult;
                    }
                    RedeemResultDialog redeemResultDialog = new RedeemResultDialog(mActivity).setPayResult(false, msg)
                            .setBackListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On failure the close icon pops only the result dialog,
                                    // returning to this input screen for another attempt.
                                    DialogStack.getInstance().pop(mActivity);
                                }
                            }).create();
                    DialogStack.getInstance().push(redeemResultDialog, mActivity);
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
