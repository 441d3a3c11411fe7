/*
 * Stores login records as one JSON array string in the private preferences file token_kit, along
 * with the kind of the most recent login. Every call reparses the array, edits the parsed copy and
 * writes the whole string back with apply. saveUserInfo and updateToken locate a record with find,
 * and the getLastLoginInfo pair picks the record with the largest date among records of one kind.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的登录记录。每条记录是手机登录 {phone, token, date, select_username} 或账号登录
 * {username, token, date}；date 为登录时间（毫秒），同一手机号或账号只保存一条。
 */
public class TokenKit {

	private final static String TAG = "-----TokenKit-----";
	private static final String SP_NAME = "token_kit";
	private static final String KEY_USERS = "users";
	// "phone" or "username": the kind of the last successful login
	private static final String KEY_LAST_TYPE = "last_type";

	private static SharedPreferences sp(Context ctx) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 所有登录记录，没有时为空数组
	 */
	public static JSONArray getUserInfo(Context ctx) {
		try {
			// A missing key yields "[]", and unparsable stored text yields an empty array below,
			// so callers always get an array.
			return new JSONArray(sp(ctx).getString(KEY_USERS, "[]"));
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	/**
	 * 记录一次成功登录并作为最后一次登录：有 phone 时存为手机记录（select_username 为所选游戏账号），
	 * 否则存为账号记录。
	 */
	public static void saveUserInfo(Context ctx, String username, String phone, String token) {
		boolean isPhone = !TextUtils.isEmpty(phone);
		JSONArray users = getUserInfo(ctx);
		// A phone login is matched by phone and an account login by username, so a phone record
		// and an account record for the same player stay separate.
		JSONObject entry = find(users, isPhone ? "phone" : "username", isPhone ? phone : username);
		try {
			if (entry == null) {
				entry = new JSONObject();
				// The new object is added before it is filled; the array keeps the reference, so
				// the puts below still reach users.toString().
				users.put(entry);
			}
			if (isPhone) {
				entry.put("phone", phone);
				entry.put("select_username", username);
			} else {
				entry.put("username", username);
			}
			entry.put("token", token);
			entry.put("date", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance(TAG).d("saveUserInfo = " + entry);
		sp(ctx).edit().putString(KEY_USERS, users.toString())
				.putString(KEY_LAST_TYPE, isPhone ? "phone" : "username").apply();
	}

	/**
	 * 修改已有记录的 token（登录失败时清空），有 phone 时按手机号找，否则按账号找；找不到时不变。
	 */
	public static void updateToken(Context ctx, String username, String phone, String token) {
		boolean isPhone = !TextUtils.isEmpty(phone);
		JSONArray users = getUserInfo(ctx);
		JSONObject entry = find(users, isPhone ? "phone" : "username", isPhone ? phone : username);
		if (entry == null) {
			return;
		}
		try {
			entry.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sp(ctx).edit().putString(KEY_USERS, users.toString()).apply();
	}

	/**
	 * 最后一次登录的记录，带 "type"："phone" 或 "username"；没有登录过时为空对象。
	 */
	public static JSONObject getLastLoginInfo(Context ctx) {
		String type = sp(ctx).getString(KEY_LAST_TYPE, "");
		if (TextUtils.isEmpty(type)) {
			return new JSONObject();
		}
		// KEY_LAST_TYPE holds "username", but the per-kind overload expects "user"; any value
		// other than "phone" maps to account records.
		JSONObject last = getLastLoginInfo(ctx, "phone".equals(type) ? "phone" : "user");
		try {
			if (last.length() > 0) {
				// last is a freshly parsed object, so adding type does not change the stored
				// records.
				last.put("type", type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return last;
	}

	/**
	 * 该类记录中最新的一条："phone" 为手机记录，"user" 为账号记录；没有时为空对象。
	 */
	public static JSONObject getLastLoginInfo(Context ctx, String type) {
		String key = "phone".equals(type) ? "phone" : "username";
		JSONArray users = getUserInfo(ctx);
		JSONObject newest = null;
		for (int i = 0; i < users.length(); i++) {
			JSONObject entry = users.optJSONObject(i);
			if (entry != null && !entry.optString(key).isEmpty()
					&& (newest == null || entry.optLong("date") > newest.optLong("date"))) {
				newest = entry;
			}
		}
		return newest == null ? new JSONObject() : newest;
	}

	private static JSONObject find(JSONArray users, String key, String value) {
		for (int i = 0; i < users.length(); i++) {
			JSONObject entry = users.optJSONObject(i);
			// A null value matches no record, so saveUserInfo then appends a new one.
			if (entry != null && value != null && value.equals(entry.optString(key))) {
				return entry;
			}
		}
		return null;
	}
}
