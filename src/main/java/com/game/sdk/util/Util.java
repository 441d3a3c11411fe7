/*
 * Static helpers the SDK uses around the game. They copy the game's manifest meta-data into
 * SDKAppService and read the user agent and versionCode. They also check and mask phone numbers
 * and validate pay parameters, toasting the first one that is missing.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;

/**
 * 通用工具
 */
public class Util {

	private final static String TAG = "-----Util-----";

	/**
	 * 从游戏清单的 meta-data 读取 SDK_APPID、SDK_GAMEID、SDK_AGENTID。数字写法的值由 Android 读成
	 * Integer，所以统一转成字符串；缺少的键得到 null。
	 */
	public static void getGameAndAppId(Activity activity) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// With no meta-data at all, the error is logged and SDKAppService's ids keep their
			// previous values.
			if (metaData == null) {
				LogUtil.getInstance(TAG).e("清单中没有配置 SDK_APPID、SDK_GAMEID、SDK_AGENTID");
				return;
			}
			SDKAppService.appid = metaValue(metaData, "SDK_APPID");
			SDKAppService.gameid = metaValue(metaData, "SDK_GAMEID");
			SDKAppService.agentid = metaValue(metaData, "SDK_AGENTID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static String metaValue(Bundle metaData, String key) {
		Object value = metaData.get(key);
		// String.valueOf gives "10001" for an Integer 10001, and a missing key stays null rather
		// than becoming "null".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * 系统的浏览器标识（http.agent）
	 */
	public static String getUserUa(Context context) {
		// Returns null when the system property is unset.
		return System.getProperty("http.agent");
	}

	/**
	 * 游戏的 versionCode，取不到时为 "0"
	 */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * 大陆手机号：1 开头，第二位 3-9，共 11 位数字。null 或空串为 false。
	 */
	public static boolean isPhoneRule(String phone) {
		// The whole string must match: "13812345678" passes, "12812345678" fails on the second
		// digit, and "138123456789" fails on length.
		return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 隐藏手机号中间四位：13812345678 -> 138****5678；不足 11 位的原样返回
	 */
	public static String maskPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Anything 11 characters or longer is masked, so "138123456789" becomes "138****56789",
		// keeping everything from index 7.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 检查支付参数。money 和 productname 由 showPay 自己检查；其余参数缺少（null 或空）时提示并
	 * 返回 false，一次只提示第一个缺少的。
	 */
	public static boolean checkPayParam(Context context, String roleid, String money, String serverid,
			String productname, String productdesc, String attach, String sign, String uid) {
		String tip = null;
		// The checks run in this order, so with roleid and sign both empty only the role id prompt
		// shows.
		if (TextUtils.isEmpty(roleid)) {
			tip = "请输入角色ID";
		} else if (TextUtils.isEmpty(serverid)) {
			tip = "请输入服务器ID";
		} else if (TextUtils.isEmpty(productdesc)) {
			tip = "请输入商品描述";
		} else if (TextUtils.isEmpty(attach)) {
			tip = "请输入扩展参数";
		} else if (TextUtils.isEmpty(sign)) {
			tip = "请输入签名";
		} else if (TextUtils.isEmpty(uid)) {
			tip = "请输入用户ID";
		}
		if (tip != null) {
			ToastUtils.showToast(context, tip);
			return false;
		}
		return true;
	}
}
