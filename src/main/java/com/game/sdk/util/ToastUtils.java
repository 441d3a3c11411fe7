/*
 * Shows a short toast from any thread by posting to the main looper when called off it.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示框，可在任意线程调用，总在主线程显示
 */
public class ToastUtils {

	public static void showToast(final Context ctx, final String msg) {
		// On the main thread the toast shows at once; other threads post it, so it appears later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
