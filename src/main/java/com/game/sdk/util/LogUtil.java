/*
 * Debug-only logging: each getInstance call wraps a tag in a new object, and d and e write only
 * when BuildConfig.DEBUG is true.
 */
package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.BuildConfig;

/**
 * 日志工具，只在调试版本中输出。用法：LogUtil.getInstance(TAG).d(msg)
 */
public class LogUtil {

	private String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil getInstance(String tag) {
		return new LogUtil(tag);
	}

	public void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
