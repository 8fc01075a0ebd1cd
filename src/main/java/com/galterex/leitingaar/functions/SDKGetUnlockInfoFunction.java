/*
 * Returns an unlock flag, first from the private "data" preferences key UNLOCK and otherwise from
 * a log file under the external storage directory. A stored value of exactly "1" is returned at
 * once; anything else, including an absent key, falls through to the file. Each branch writes a
 * debug line.
 */
package com.galterex.leitingaar.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class SDKGetUnlockInfoFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKGetUnlockInfoFunction]", "SDKGetUnlockInfoFunction");
		FREObject result = null;
		try {
			// 执行代码
			Log.d("[SDKGetUnlockInfoFunction]", "sharedPreferences");
			SharedPreferences sharedPreferences = _this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
			String unlockInfo = sharedPreferences.getString("UNLOCK","");
			// Only the exact string "1" skips the file; "0" or the empty default still read it.
			if("1".equals(unlockInfo)) {
				Log.d("[SDKGetUnlockInfoFunction]", "result" + unlockInfo);
				result = FREObject.newObject(unlockInfo);
			} else {
				// 读取文件
				String s;
				StringBuilder sb = new StringBuilder();
				String path = Environment.getExternalStorageDirectory().getPath() + "/wzmnode";
				File dir = new File(path);
				Log.d("[SDKGetUnlockInfoFunction]", "pathName" + path);
				// A missing directory returns null directly, before the file is looked up.
				if (!dir.exists()) {
					Log.d("[SDKGetUnlockInfoFunction]", "filePath not exists");
					return null;
				}

				String filename = "ffzdq_log.txt";
				// The slash in the child name still resolves the file inside that directory.
				File file = new File(path, "/" + filename);
				if (file.exists()) {
					Log.d("[SDKGetUnlockInfoFunction]", "ffzdq_log.txt");
					FileInputStream inputStream;
					inputStream = new FileInputStream(file);
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					while ((s = bufferedReader.readLine()) != null) {
						// Lines are appended with their breaks removed, so "x" and "y" become
						// "xy".
						sb.append(s);
					}

					Log.d("[SDKGetUnlockInfoFunction]", "data" + sb.toString());
					// An empty file yields null, matching the result for a missing file.
					result = "".equals(sb.toString())?null:FREObject.newObject(sb.toString());
				} else {
					// A missing file leaves result null; the method still reaches the final
					// return.
					Log.d("[SDKGetUnlockInfoFunction]", "file not exists");
				}
			}

		} catch (Exception e) {
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}

		return result;
	}
}
