/*
 * Reads device identifiers and switches the app language. getImei, getMac, getLogmonitorMac and
 * getAndroidId each read one identifier, mostly giving an empty string when it is unavailable.
 * getUniqueSerial derives a stable ID from ANDROID_ID, or from a stored random value when that is
 * blank. setLanguage changes both the resources configuration and the JVM default locale.
 */
package com.pritatix.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Locale;
import java.util.UUID;

/**
 * Silences lint warnings for hardware IDs and missing permissions; the try blocks below catch
 * runtime failures.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class PhoneUtil {

	/**
	 * 无权限或无电话模块时返回空串.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this throws SecurityException, which is caught
			// below.
			String imei = tm.getImei();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null manager or null connection info lands in the catch and gives an empty string.
			return wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 直接读取wlan0网卡的硬件地址.
	 */
	public static String getLogmonitorMac() {
		try {
			NetworkInterface nif = NetworkInterface.getByName("wlan0");
			byte[] address = nif == null ? null : nif.getHardwareAddress();
			if (address == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : address) {
				// Joins the bytes as lowercase hex separated by colons; for example {0x0A, 0x1B}
				// gives "0a:1b".
				sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	public static String getSerialno() {
		return Build.SERIAL;
	}

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Maps null to an empty string, so the blank check in getUniqueSerial covers both cases.
		return androidId == null ? "" : androidId;
	}

	/**
	 * 设备唯一标识：优先使用ANDROID_ID，取不到时生成一个并保存，之后一直使用它.
	 */
	public static String getUniqueSerial(Context context) {
		String androidId = getAndroidId(context);
		if (!PreCheck.isAnyBlank(androidId)) {
			// For example, ANDROID_ID "abc" on model "X1" hashes "abcX1", so a reset of the ID
			// setting changes the result.
			return MD5Util.getMD5(androidId + Build.MODEL);
		}
		// Fallback: a random UUID is hashed once and kept in private preferences, so it survives
		// restarts but not a clearing of app data.
		SharedPreferences sp = context.getSharedPreferences("pritatix_device", Context.MODE_PRIVATE);
		String serial = sp.getString("uniqueSerial", "");
		if (serial.length() == 0) {
			serial = MD5Util.getMD5(UUID.randomUUID().toString());
			// apply writes in the background, but the new value is already visible to the next
			// read.
			sp.edit().putString("uniqueSerial", serial).apply();
		}
		return serial;
	}

	@SuppressWarnings("deprecation")
	public static void setLanguage(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		// Also changes output from code that relies on the default locale, such as String.format
		// without a locale.
		Locale.setDefault(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
