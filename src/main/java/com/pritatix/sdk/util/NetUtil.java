/*
 * Reads the device's local IPv4 address and the active connection's type name.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {

	/**
	 * 本机第一个非回环的IPv4地址，没有时返回null.
	 */
	public static String getIp(Context context) {
		try {
			// Interfaces are walked in the order the system lists them, so when several are up the
			// first match wins.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, e.getMessage());
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// "NONE" covers a missing manager, no active network, or one that is not connected;
		// otherwise the type name is returned, such as "WIFI" or "MOBILE".
		return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
	}
}
