/*
 * Logs the request code, permissions and grant results of a permission callback, and does nothing
 * more.
 */
package com.pritatix.sdk.util;

import android.app.Activity;

import java.util.Arrays;

public class PermissionUtil {

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "权限结果 " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}
}
