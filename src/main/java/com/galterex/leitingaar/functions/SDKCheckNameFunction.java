/*
 * Counts sensitive words in the string given as the first argument and returns that count as a
 * number object. Each call builds a new filter from the application's assets, then scans the word
 * three times: as given, upper-cased and lower-cased.
 */
package com.galterex.leitingaar.functions;

import android.content.res.AssetManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galterex.leitingaar.PritatixSDKExtensionContext;
import com.galterex.leitingaar.checkword.SensitivewordFilter;

import java.util.Set;

public class SDKCheckNameFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 获取上下文
		PritatixSDKExtensionContext _this = (PritatixSDKExtensionContext) context;
		Log.d("[SDKCheckNameFunction]", "SDKCheckNameFunction");

		FREObject result = null;
		try {
			// 执行代码
			String word = args[0].getAsString();

			String strUp = word.toUpperCase();
			String strLow = word.toLowerCase();

			// The assets come from the application context reached through the extension's
			// activity.
			AssetManager assetManager = _this.getActivity().getApplicationContext().getAssets();
			SensitivewordFilter filter = new SensitivewordFilter(assetManager);
			// 获取所有的敏感词
			Set<String> set1 = filter.getSensitiveWord(word, SensitivewordFilter.MIN_MATCH_TYPE);
			Set<String> set2 = filter.getSensitiveWord(strUp, SensitivewordFilter.MIN_MATCH_TYPE);
			Set<String> set3 = filter.getSensitiveWord(strLow, SensitivewordFilter.MIN_MATCH_TYPE);

			// The three sets are summed, not merged, so one hit can count more than once: an
			// all-lowercase word with one match fills set1 and set3 alike, giving 2, or 3 if the
			// upper-cased scan also matches.
			int num = set1.size() + set2.size() + set3.size();

			Log.d("[SDKCheckNameFunction]", "语句中包含敏感词的个数为：" + num + "。包含：" + set1 +
					set2 + set3);

			result = FREObject.newObject(num);
		} catch (Exception e) {
			Log.e("PritatixSDKANE", e.getMessage());
		}

		// Stays null if anything above throws, such as a missing first argument.
		return result;
	}
}
