/*
 * Reads the device id from TelephonyManager and turns both a null id and any thrown exception into
 * an empty string, so callers never get null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备号
 */
public class IMEIGet {

	private final static String TAG = "-----IMEIGet-----";

	/**
	 * 设备 IMEI。没有电话权限或系统不再给出（Android 10 起）时为空串。
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			LogUtil.getInstance(TAG).d("获取IMEI失败: " + e);
			return "";
		}
	}
}
