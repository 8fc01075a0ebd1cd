/*
 * Shows the outcome of a redemption: either a fixed success title and message with a success
 * image, or a failure title with the caller's message and a failure image. The caller sets the
 * outcome with setPayResult and decides what the close icon does with setBackListener.
 * RedeemCodeDialog uses the listener to clear the stack on success and to pop back to code entry
 * on failure. Both setters must run before the layout is built.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.dialog.IDialog;
import com.pritatix.sdk.util.ResUtil;

public class RedeemResultDialog implements IDialog {
    private Activity mActivity;
    private CustomScaleDialog mDialog;
    /**
     * True picks the success layout, in which mPayMsg is never shown.
     */
    private boolean mPayResult;
    private String mPayMsg;
    /**
     * Attached to the close icon as given; if it is null, the icon gets no click handler.
     */
    private View.OnClickListener mListener;

    public RedeemResultDialog(Activity activity) {
        this.mActivity = activity;
    }

    public RedeemResultDialog setBackListener(View.OnClickListener listener) {
        this.mListener = listener;
        return this;

    }

    public RedeemResultDialog setPayResult(boolean result, String msg) {
        this.mPayResult = result;
        this.mPayMsg = msg;
        return this;
    }

    /**
     * Builds the dialog and registers the listener that fills in the outcome when the layout is
     * inflated.
     */
    public RedeemResultDialog create() {
        mDialog = CustomScaleDialog.newInstance(mActivity, 1);
        mDialog.setContentView("lt_redeem_result", true);
        mDialog.setCancelable(false);
        mDialog.setDialogName("payResultDialog");
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int viewType) {
                ImageView resultImageView = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_result_img"));

                ImageView backImageView = view.findViewById(ResUtil.getResId(mActivity, "id", "iv_close"));

                TextView resultText = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_result_text"));
                TextView redeemResultMsg = view.findViewById(ResUtil.getResId(mActivity, "id", "redeem_result_msg"));
                // Success text is fixed; only the failure branch shows mPayMsg.
                if (mPayResult) {
                    resultText.setText("激活成功");
                    redeemResultMsg.setText("已解锁游戏全部内容");
                    resultImageView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_redeem_emoji_success"));

                } else {
                    resultText.setText("激活失败");
                    redeemResultMsg.setText(mPayMsg);
                    resultImageView.setImageResource(ResUtil.getResId(mActivity, "drawable", "lt_redeem_emoji_fail"));
                }
                // The close icon has no behavior of its own, so all navigation comes from the
                // caller's listener.
                backImageView.setOnClickListener(mListener);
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
