/*
 * Holds at most one SDK dialog in a static field. Both showDialog forms build a dialog and pass it
 * to show, which first dismisses the current one. Because the back key can close the waiting
 * dialog, dismissDialog may find it already gone.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * 等待框和提示框。同一时间只显示一个，新的会替换旧的。
 */
public class DialogUtil {

	/**
	 * GetDataImpl sets this when a request got no reply and clears it when one came back; the
	 * screens then skip the server message.
	 */
	public static boolean noReply = false;

	private static Dialog dialog;

	/**
	 * 显示等待框
	 */
	public static void showDialog(Activity activity, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(msg);
		show(activity, progressDialog);
	}

	/**
	 * 显示提示信息，没有按钮，由调用者关闭
	 */
	public static void showDialog(Activity activity, boolean cancelable, String msg) {
		Dialog messageDialog = new AlertDialog.Builder(activity).setMessage(msg).create();
		messageDialog.setCancelable(cancelable);
		messageDialog.setCanceledOnTouchOutside(cancelable);
		show(activity, messageDialog);
	}

	private static void show(Activity activity, Dialog newDialog) {
		dismissDialog();
		// On a finishing Activity the new dialog is never shown, and no dialog stays recorded.
		if (activity.isFinishing()) {
			return;
		}
		dialog = newDialog;
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			Dialog old = dialog;
			// Clearing the field before dismissing means anything the dismissal triggers sees no
			// current dialog.
			dialog = null;
			if (old.isShowing()) {
				old.dismiss();
			}
		}
	}
}
