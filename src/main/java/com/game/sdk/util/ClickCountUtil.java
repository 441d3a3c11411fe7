/*
 * Keeps per-user counts of button clicks across sessions: the live counters are static fields on
 * SDKAppService, and each user's copy sits in a SharedPreferences file named POINT, "_" and the
 * logged-in user's id. savePoint copies the live counters into that file, and getPoint adds the
 * stored values onto the live ones. cleanAllPoint zeroes the live counters and then stores the
 * zeros. All three depend on SDKAppService.logincallBack for the user id and skip storage when it
 * is null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.LogincallBack;

/**
 * 本地存储悬浮球数据点击
 * 
 */
public class ClickCountUtil {

	/**
	 * Prefix of the preferences file name, so a user id of u1 gives the file point_u1.
	 */
	public static final String POINT = "point";

	/**
	 * 清空所有点击数据
	 */
	public static void cleanAllPoint(Context context) {
		// The live counters are zeroed before the login check, so they are reset even when no user
		// is logged in and nothing is written.
		SDKAppService.click_packages = 0;
		SDKAppService.click_pay = 0;
		SDKAppService.click_floatball = 0;
		SDKAppService.click_account = 0;
		SDKAppService.click_message = 0;
		SDKAppService.click_strategy = 0;
		SDKAppService.click_service = 0;
		SDKAppService.click_loginMobile = 0;
		SDKAppService.click_loginPassAndName = 0;
		SDKAppService.click_register = 0;
		SDKAppService.click_clickforgetPass = 0;
		SDKAppService.click_forgetPass = 0;
		SDKAppService.click_forgetName = 0;
		SDKAppService.click_forgetPassAndName = 0;
		SDKAppService.click_inputName = 0;
		SDKAppService.click_findByMobile = 0;
		SDKAppService.click_submitMobile = 0;
		SDKAppService.click_findByEmail = 0;
		SDKAppService.click_submitEmail = 0;
		LogincallBack callBack = SDKAppService.logincallBack;
		// callBack为null，即没有登录的时候，防止空指针客户端会崩溃
		if (callBack == null) {
			// Returning here leaves any stored counts untouched, so a later getPoint for that user
			// adds them back.
			return;
		}
		// A null userId would still build a file name, because string concatenation turns null
		// into the text null.
		String userId = callBack.userId;
		// 创建SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(POINT + "_"
				+ userId, Context.MODE_PRIVATE);
		// The zeroed counters are written back so a later getPoint adds nothing old for this user.
		// Key names must match those in savePoint and getPoint exactly.
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("packages", SDKAppService.click_packages);
		editor.putInt("pay", SDKAppService.click_pay);
		editor.putInt("floatball", SDKAppService.click_floatball);
		editor.putInt("account", SDKAppService.click_account);
		editor.putInt("message", SDKAppService.click_message);
		editor.putInt("strategy", SDKAppService.click_strategy);
		editor.putInt("service", SDKAppService.click_service);
		editor.putInt("loginMobile", SDKAppService.click_loginMobile);
		editor.putInt("loginPassAndName", SDKAppService.click_loginPassAndName);
		editor.putInt("register", SDKAppService.click_register);
		editor.putInt("clickforgetPass", SDKAppService.click_clickforgetPass);
		editor.putInt("forgetPass", SDKAppService.click_forgetPass);
		editor.putInt("forgetName", SDKAppService.click_forgetName);
		editor.putInt("forgetPassAndName", SDKAppService.click_forgetPassAndName);
		editor.putInt("inputName", SDKAppService.click_inputName);
		editor.putInt("findByMobile", SDKAppService.click_findByMobile);
		editor.putInt("submitMobile", SDKAppService.click_submitMobile);
		editor.putInt("findByEmail", SDKAppService.click_findByEmail);
		editor.putInt("submitEmail", SDKAppService.click_submitEmail);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getPoint right after this already reads the zeros.
		editor.apply();
	}

	/**
	 * 退出悬浮球时存入点击数据
	 * 
	 * @param context
	 */
	public static void savePoint(Context context) {
		// Overwrites every stored counter with the current live value rather than adding to it, so
		// stored values mirror memory at the time of the call.
		LogincallBack callBack = SDKAppService.logincallBack;
		// callBack为null，即没有登录的时候，防止空指针客户端会崩溃
		if (callBack == null) {
			// With no user logged in, the live counts are not stored anywhere and are not restored
			// by later calls.
			return;
		}
		String userId = callBack.userId;
		// 创建SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(POINT + "_"
				+ userId, Context.MODE_PRIVATE);
		// Every key here must be spelled as in getPoint, or the value is saved under a key that is
		// never read back.
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("packages", SDKAppService.click_packages);
		editor.putInt("pay", SDKAppService.click_pay);
		editor.putInt("floatball", SDKAppService.click_floatball);
		editor.putInt("account", SDKAppService.click_account);
		editor.putInt("message", SDKAppService.click_message);
		editor.putInt("strategy", SDKAppService.click_strategy);
		editor.putInt("service", SDKAppService.click_service);
		editor.putInt("loginMobile", SDKAppService.click_loginMobile);
		editor.putInt("loginPassAndName", SDKAppService.click_loginPassAndName);
		editor.putInt("register", SDKAppService.click_register);
		editor.putInt("clickforgetPass", SDKAppService.click_clickforgetPass);
		editor.putInt("forgetPass", SDKAppService.click_forgetPass);
		editor.putInt("forgetName", SDKAppService.click_forgetName);
		editor.putInt("forgetPassAndName", SDKAppService.click_forgetPassAndName);
		editor.putInt("inputName", SDKAppService.click_inputName);
		editor.putInt("findByMobile", SDKAppService.click_findByMobile);
		editor.putInt("submitMobile", SDKAppService.click_submitMobile);
		editor.putInt("findByEmail", SDKAppService.click_findByEmail);
		editor.putInt("submitEmail", SDKAppService.click_submitEmail);
		// apply does not block the caller, which suits a call made while the floating ball is
		// being closed.
		editor.apply();
	}

	/**
	 * 读取存入点击数据
	 * 
	 * @param context
	 */
	public static void getPoint(Context context) {
		// Adds rather than replaces: with click_pay at 2 in memory and 5 stored, click_pay becomes
		// 7.
		LogincallBack callBack = SDKAppService.logincallBack;
		// callBack为null，即没有登录的时候，防止空指针客户端会崩溃
		if (callBack == null) {
			return;
		}
		// The user id must match the one used by savePoint so the same file is read.
		String userId = callBack.userId;
		SharedPreferences sp = context.getSharedPreferences(POINT + "_"
				+ userId, Context.MODE_PRIVATE);
		// The default of 0 means a key that was never saved, as for a new user, leaves the counter
		// unchanged.
		SDKAppService.click_packages += sp.getInt("packages", 0);
		SDKAppService.click_pay += sp.getInt("pay", 0);
		SDKAppService.click_floatball += sp.getInt("floatball", 0);
		SDKAppService.click_account += sp.getInt("account", 0);
		SDKAppService.click_message += sp.getInt("message", 0);
		SDKAppService.click_strategy += sp.getInt("strategy", 0);
		SDKAppService.click_service += sp.getInt("service", 0);
		SDKAppService.click_loginMobile += sp.getInt("loginMobile", 0);
		SDKAppService.click_loginPassAndName += sp.getInt("loginPassAndName", 0);
		SDKAppService.click_register += sp.getInt("register", 0);
		SDKAppService.click_clickforgetPass += sp.getInt("clickforgetPass", 0);
		SDKAppService.click_forgetPass += sp.getInt("forgetPass", 0);
		SDKAppService.click_forgetName += sp.getInt("forgetName", 0);
		SDKAppService.click_forgetPassAndName += sp.getInt("forgetPassAndName", 0);
		SDKAppService.click_inputName += sp.getInt("inputName", 0);
		SDKAppService.click_findByMobile += sp.getInt("findByMobile", 0);
		SDKAppService.click_submitMobile += sp.getInt("submitMobile", 0);
		SDKAppService.click_findByEmail += sp.getInt("findByEmail", 0);
		SDKAppService.click_submitEmail += sp.getInt("submitEmail", 0);
	}

}
