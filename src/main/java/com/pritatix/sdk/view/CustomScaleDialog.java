/*
 * Builds and shows a Dialog whose layout is found by resource name and whose window size is a
 * fraction of the screen. The ratio array holds landscape width and height, then portrait width
 * and height, and show picks the pair for the current orientation. The setters only store values
 * that show reads, so they must be called before show. Each show inflates a new view, builds a new
 * Dialog and keeps it in mDialog, which hide, display and dismiss then act on.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.pritatix.sdk.util.ResUtil;

/**
 * 按屏幕比例设置大小的弹窗，布局按名称查找.
 */
public class CustomScaleDialog {
    private final Activity mActivity;
    private final int mType;
    private Dialog mDialog;
    private String mLayoutName;
    private boolean mSingleLayout;
    private boolean mCancelable = true;
    private boolean mHidden;
    private String mDialogName;
    // 横屏宽、高，竖屏宽、高占屏幕的比例，不大于0时自适应内容
    private float[] mRatio = {-1, -1, -1, -1};
    private IOnCreateViewListener mListener;

    public interface IOnCreateViewListener {
        void setViewAction(View view, int viewType);
    }

    private CustomScaleDialog(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    public static CustomScaleDialog newInstance(Activity activity, int type) {
        return new CustomScaleDialog(activity, type);
    }

    public void setLayoutRatio(float landscapeWidth, float landscapeHeight, float portraitWidth, float portraitHeight) {
        mRatio = new float[]{landscapeWidth, landscapeHeight, portraitWidth, portraitHeight};
    }

    /**
     * singleLayout为false时按当前横竖屏使用名称加_landscape或_portrait的布局.
     */
    public void setContentView(String layoutName, boolean singleLayout) {
        mLayoutName = layoutName;
        mSingleLayout = singleLayout;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setDialogName(String dialogName) {
        mDialogName = dialogName;
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        mListener = listener;
    }

    public void show(Activity activity) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String layout = mSingleLayout ? mLayoutName : mLayoutName + (landscape ? "_landscape" : "_portrait");
        View view = activity.getLayoutInflater().inflate(ResUtil.getResId(activity, "layout", layout), null);
        mDialog = new Dialog(activity);
        // Android only accepts a window feature before content is set, so the no-title request has
        // to come before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCancelable(mCancelable);
        // The listener gets the inflated view and the type passed to newInstance before the dialog
        // is shown, so it can bind its views first.
        if (mListener != null) {
            mListener.setViewAction(view, mType);
        }
        Window window = mDialog.getWindow();
        // Colour 0 is fully transparent, so only the inflated layout's own drawing shows around
        // the content.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setTitle(mDialogName);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float widthRatio = landscape ? mRatio[0] : mRatio[2];
        float heightRatio = landscape ? mRatio[1] : mRatio[3];
        // A ratio above 0 scales the matching screen side: 0.5 of a 1920-pixel width gives 960. A
        // ratio of 0 or below falls back to WRAP_CONTENT for that side.
        window.setLayout(widthRatio > 0 ? (int) (dm.widthPixels * widthRatio) : ViewGroup.LayoutParams.WRAP_CONTENT,
                heightRatio > 0 ? (int) (dm.heightPixels * heightRatio) : ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        mHidden = false;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * isHidden reports the last of show, hide or display that ran while a dialog existed.
     */
    public boolean isHidden() {
        return mHidden;
    }

    /**
     * hide keeps the dialog and its view, so display can show the same instance again without
     * inflating.
     */
    public void hide() {
        if (mDialog != null) {
            mDialog.hide();
            mHidden = true;
        }
    }

    public void display() {
        if (mDialog != null) {
            mDialog.show();
            mHidden = false;
        }
    }
}
