/*
 * Opens a server-sent link according to its link type. Type 1 hands the trimmed url to whatever
 * app handles ACTION_VIEW, and type 2 opens it in FloatWebActivity as a personal-center page. A
 * failure to start is only logged.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.game.sdk.ui.mainUI.FloatWebActivity;

/**
 * 按链接类型打开服务器下发的链接
 */
public class JumpKit {
    private static final String TAG = "-----JumpKit-----";

    public static final int TYPE_BROWSER = 1;// 外部浏览器打开完整网址
    public static final int TYPE_CENTER = 2;// 个人中心内的路径

    /**
     * Any other type, or a blank url (ResultCode.loginPopup fills missing strings with a space),
     * opens nothing.
     */
    public static void jump(Activity activity, int linkType, String url) {
        LogUtil.getInstance(TAG).d("jump linkType = " + linkType + ", url = " + url);
        // Trimming first means an url made only of spaces counts as blank and opens nothing.
        if (url == null || TextUtils.isEmpty(url.trim())) {
            return;
        }
        Intent intent;
        switch (linkType) {
            case TYPE_BROWSER:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
                break;
            case TYPE_CENTER:
                intent = new Intent(activity, FloatWebActivity.class);
                // The path is appended to Constants.WEBVIEWURL, so "/news/301" becomes WEBVIEWURL
                // + "/news/301".
                intent.putExtra("url", Constants.WEBVIEWURL + url.trim());
                // isCenter is passed as the string "true", not as a boolean extra, so the receiver
                // must read it with getStringExtra.
                intent.putExtra("isCenter", "true");
                break;
            default:
                return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no browser on the device
            LogUtil.getInstance(TAG).d("jump failed " + e.getMessage());
        }
    }
}
