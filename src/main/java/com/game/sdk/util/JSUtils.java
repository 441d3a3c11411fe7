/*
 * Static actions shared by the web page bridge and the SDK: ending an expired login, storing
 * whether the float ball may show, going to the home screen and confirming that the ball be
 * hidden. The two dialog methods post their work with runOnUiThread, so they can be called from
 * any thread. The float flag written here is the one FloatManager.showFloatView reads from the
 * config preferences.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;

/**
 * 网页（IX）和 SDK 共用的操作：登录失效、悬浮球开关、回到桌面
 */
public class JSUtils {
    private static final String TAG = "-----JSUtils-----";

    /**
     * 登录失效：退出登录，提示玩家重新登录
     * Callers include IX on the page's thread, so the dialog is built on the UI thread.
     */
    public static void LoginOutDialog(final Activity activity) {
        LogUtil.getInstance(TAG).d("LoginOutDialog");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The session is cleared before the dialog appears, so the player is already
                // logged out before tapping anything.
                GameSDKApi.getInstance(activity).LoginOut(false);
                // With no cancel and a single button, the only way out is reopening the login with
                // LoginPhoneActivity.loginListener.
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("登录已失效，请重新登录")
                        .setCancelable(false)
                        .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                GameSDKApi.getInstance(activity).showLogin(activity, true, LoginPhoneActivity.loginListener);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 保存悬浮球是否可显示，FloatManager.showFloatView 读取
     */
    public static void setFloatStatus(Context context, boolean canShow) {
        SharedPreferences sp = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Constants.CANSHOWFLOAT, canShow);
        // commit writes synchronously, so a showFloatView right after this call already sees the
        // new value.
        editor.commit();
    }

    /**
     * 回到桌面
     */
    public static void goHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Leaves the game in the background; nothing here finishes the Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 确认隐藏悬浮球，隐藏后提示摇一摇可找回
     */
    public static void showSetFloatBallShowStatusDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("确定隐藏悬浮球吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("隐藏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is stored before the ball is removed, so later
                                // showFloatView calls return early, and the ball stays hidden
                                // until the flag is set to true again.
                                setFloatStatus(activity, false);
                                GameSDKApi.getInstance(activity).removeFloatView();
                                // The tip goes on the game's window: the page asking is closed
                                // so that the player sees it.
                                if (activity != GameSDKApi.getAcontext()) {
                                    activity.finish();
                                }
                                GameSDKApi.getInstance(activity).showTip();
                            }
                        })
                        .show();
            }
        });
    }
}
