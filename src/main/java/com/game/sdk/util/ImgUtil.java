/*
 * Downloads images on the ThreadPoolManager pool and hands the result back on the UI thread,
 * either straight into an ImageView or to an OnGetBitmapCallBack. Both entry points share
 * getBitmap, which returns null on any failure, and each picks its own fallback for that case.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.game.sdk.ui.dialog.ShowLoginAnimDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片：在线程池中下载，再回到主线程显示或交给回调
 */
public class ImgUtil {

	private final static String TAG = "-----ImgUtil-----";

	/**
	 * 下载图片并显示在 imageView 上；下载失败时显示 defaultResId（为 0 时保持原样）
	 */
	public static void loadImage(final ImageView imageView, final String url, final int defaultResId) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// post runs the update on the ImageView's UI thread, since the download ran on a
				// pool thread.
				imageView.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (defaultResId != 0) {
							imageView.setImageResource(defaultResId);
						}
					}
				});
			}
		});
	}

	/**
	 * 下载图片，在主线程交给回调；下载失败时给 defaultResId 的图片，为 0 时不回调
	 */
	public static void getBitmap4UrlCon(final String url, final ShowLoginAnimDialog.OnGetBitmapCallBack callBack,
			final Activity activity, final int defaultResId) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap downloaded = getBitmap(url);
				if (downloaded == null && defaultResId != 0) {
					// The fallback is decoded on the worker thread, so the UI thread only receives
					// a ready bitmap.
					downloaded = BitmapFactory.decodeResource(activity.getResources(), defaultResId);
				}
				if (downloaded == null) {
					return;
				}
				final Bitmap bitmap = downloaded;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.getBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * null when the url is empty, the request fails or the reply is no image.
	 */
	private static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 10 s, so a dead host costs about 10 s to connect and a stalled read
			// about 10 s more.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream gives null for data that is not an image, and that null is returned
			// unchanged.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogUtil.getInstance(TAG).d("图片下载失败 " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
