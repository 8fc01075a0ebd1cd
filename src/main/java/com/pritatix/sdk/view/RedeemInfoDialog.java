/*
 * Shows a read-only screen with the redeem instructions passed in through setRedeemInfo, plus a
 * back icon that pops it off the DialogStack. The text is applied when the layout is built, so
 * setRedeemInfo must come before that, and create must run before show.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;

public class RedeemInfoDialog implements IDialog {
    private CustomScaleDialog mDialog;
    private Activity mActivity;
    /**
     * Null or empty text keeps the layout's own content text.
     */
    private String mRedeemInfo;

    public RedeemInfoDialog(Activity activity) {
        this.mActivity = activity;
    }


    public RedeemInfoDialog setRedeemInfo(String redeemInfo) {
        mRedeemInfo = redeemInfo;
        return this;
    }

    /**
     * Builds the dialog and registers the listener that fills the text and wires the back icon
     * once the layout is inflated.
     */
    public RedeemInfoDialog create() {
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView("lt_redeem_code_info", true);
        mDialog.setCancelable(false);
        mDialog.setDialogName("RedeemInfoDialog");
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int viewType) {
                ImageView backImageView = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_info_iv_back"));
                backImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops this screen, returning to the dialog pushed before it.
                        DialogStack.getInstance().pop(mActivity);
                    }
                });
                TextView content = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_info_content"));
                if (!TextUtils.isEmpty(mRedeemInfo)) {
                    content.setText(mRedeemInfo);
                }

            }
        });
        return this;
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
