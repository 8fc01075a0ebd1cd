/*
 * Returns a pay flag, first from the private "data" preferences key PAY and otherwise from a text
 * file under the external storage directory. A stored value of exactly "1" is returned at once;
 * anything else, including an absent key, falls through to the file, whose joined lines become the
 * result.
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

public class SDKGetPayInfoFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKGetPayInfoFunction]", "SDKGetPayInfoFunction");
		FREObject result = null;
		try {
			// 执行代码
			SharedPreferences sharedPreferences = _this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
			String payInfo = sharedPreferences.getString("PAY","");
			// Only the exact string "1" short-circuits: a stored "0" or the empty default still
			// goes on to read the file.
			if("1".equals(payInfo)) {
				result = FREObject.newObject(payInfo);
			} else {
				// 读取文件
				String s;
				StringBuilder sb = new StringBuilder();
				String path = Environment.getExternalStorageDirectory().getPath() + "/evoland";
				File dir = new File(path);
				// A missing directory returns null straight away, before the file is checked.
				if (!dir.exists()) {
					return null;
				}

				String filename = "pay.txt";
				// The leading slash in the child name still resolves to pay.txt inside that
				// directory.
				File file = new File(path, "/" + filename);
				if (file.exists()) {
					FileInputStream inputStream;
					inputStream = new FileInputStream(file);
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					while ((s = bufferedReader.readLine()) != null) {
						// readLine drops line breaks, so lines "a" and "b" come back as "ab".
						sb.append(s);
					}

					// An empty file gives null, the same as a missing file or a read error.
					result = "".equals(sb.toString())?null:FREObject.newObject(sb.toString());
				}
			}

		} catch (Exception e) {
			Log.e("PritatixSDKANE Exception", e.getMessage());
		}

		return result;
	}
}
