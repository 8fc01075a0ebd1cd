/*
 * Loads key-value config from an assets file through init and serves trimmed values from a static
 * Properties object. Before init, lookups return null.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取assets下的SDK配置文件(UTF-8).
 */
public class PropertiesUtil {
	public static final String CONFIG_FILE = "pritatix_config.properties";
	public static final String CHANNEL_TYPE = "channelType";
	public static final String GAME = "game";
	public static final String GAME_NAME = "gameName";
	public static final String CHANNEL_PAY_PROXY = "channelPayProxy";
	public static final String SYSTEM_ERROR = "systemError";

	/**
	 * init builds a new object and assigns it even after a failure, so a partial or empty load
	 * replaces the previous set.
	 */
	private static Properties sProperties = new Properties();

	public static void init(Context context) {
		Properties properties = new Properties();
		// A UTF-8 Reader is used because Properties.load on a raw stream reads ISO-8859-1, which
		// would garble non-Latin values.
		try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "读取配置文件失败：" + e.getMessage());
		}
		sProperties = properties;
	}

	public static String getPropertiesValue(String key) {
		String value = sProperties.getProperty(key);
		// Trimming drops trailing spaces, which Properties keeps at the end of a value.
		return value == null ? null : value.trim();
	}

	/**
	 * 按分隔符拆分配置值并去掉空白，未配置时返回null.
	 */
	public static String[] getPropertiesValues(String key, String separator) {
		String value = getPropertiesValue(key);
		if (PreCheck.isAnyBlank(value)) {
			return null;
		}
		// Pattern.quote makes the separator literal; for example "|" splits "a | b" into "a" and
		// "b" after trimming, instead of acting as regex alternation.
		String[] values = value.split(java.util.regex.Pattern.quote(separator));
		// split drops trailing empty pieces, but empty pieces in the middle stay as empty strings.
		for (int i = 0; i < values.length; i++) {
			values[i] = values[i].trim();
		}
		return values;
	}
}
