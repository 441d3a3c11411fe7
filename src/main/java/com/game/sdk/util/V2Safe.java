/*
 * Shows SafeDialog with the raw v2 response when its code field is 3, posting the work to the SDK
 * activity's UI thread; empty input, other codes and parse errors do nothing.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.dialog.SafeDialog;

import org.json.JSONObject;

public class V2Safe {
    /**
     * 处理v2安全提示code
     * code=3 时在当前界面弹出 SafeDialog
     *
     * @param json v2接口返回
     */
    public static void handle(final String json) {
        if (TextUtils.isEmpty(json)) return;

        try {
            JSONObject response = new JSONObject(json);
            // optInt yields 0 for a missing or non-numeric code, so such responses never open the
            // dialog.
            int code = response.optInt("code");

            if ((code == 3) && (GameSDKApi.getAcontext() != null)) {
                if (!GameSDKApi.getAcontext().isFinishing()) {
                    GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currAct is read only when the posted task runs, so the dialog
                            // attaches to whichever activity is current then, which need not be
                            // getAcontext().
                            Activity activity = GameSDKApi.currAct;
                            if (activity != null) {
                                SafeDialog.show(activity, json);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }
}
