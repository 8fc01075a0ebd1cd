/*
 * Keeps at most one general progress dialog and one payment tip in static fields. Each show first
 * dismisses the previous dialog of its kind.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 等待提示框：一个通用的可取消提示，一个支付中的提示.
 */
@SuppressWarnings("deprecation")
public class ProgressUtil {
	private static ProgressDialog sProgress;
	private static ProgressDialog sPayTip;

	public static void show(Activity activity, String title, String msg, DialogInterface.OnCancelListener listener) {
		dismiss();
		// Cancelable only when a cancel listener is given.
		sProgress = ProgressDialog.show(activity, title, msg, true, listener != null, listener);
	}

	public static void dismiss() {
		if (sProgress != null) {
			sProgress.dismiss();
			sProgress = null;
		}
	}

	public static void showPayTip(Activity activity, String msg) {
		dismissPayTip();
		// The user cannot cancel it; only dismissPayTip closes it.
		sPayTip = ProgressDialog.show(activity, null, msg, true, false);
	}

	public static void dismissPayTip() {
		if (sPayTip != null) {
			sPayTip.dismiss();
			sPayTip = null;
		}
	}
}
