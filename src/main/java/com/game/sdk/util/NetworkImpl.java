/*
 * Two read-only queries on system services: whether an active network is connected, and the WiFi
 * MAC string. Each returns false or "" when the service or its data is absent.
 */
package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络工具
 */
public class NetworkImpl {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetWorkConneted(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives a null NetworkInfo, which counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * WIFI 的 MAC 地址，取不到时为空串（新系统只给出固定值 02:00:00:00:00:00）
	 */
	public static String getLocalMacAddressFromWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}
}
