/*
 * Launches other installed apps for customer service, game info and image sharing. Each entry
 * point first checks the target package and, when it is missing, shows a toast and returns.
 * Otherwise it builds an Intent with FLAG_ACTIVITY_NEW_TASK and passes it to start, which turns
 * any launch exception into a log line plus a toast. isAppAvailable also rejects disabled apps,
 * while isContainsPackageName only scans the installed list. Image shares pick a file uri or a
 * GameFileProvider content uri by API level.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;
import java.util.List;

/**
 * 客服（微信、电话、QQ）、其他应用的检测与打开、分享，由个人中心页面通过 IX 调用
 */
public class KeFuUtil {
    private static final String TAG = "-----KeFuUtil-----";

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * The buff app's package, a placeholder that the integrator sets here.
     */
    public static final String BUFF_PACKAGE = "com.example.buff";

    /**
     * 微信客服：复制微信号并打开微信
     */
    public static void initWeChat(Activity activity, String value) {
        // The value is copied before the install check, so the id stays on the clipboard even when
        // WECHAT_PACKAGE is missing.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, value));
        if (!isContainsPackageName(activity, WECHAT_PACKAGE)) {
            ToastUtils.showToast(activity, "微信号已复制，请先安装微信");
            return;
        }
        ToastUtils.showToast(activity, "微信号已复制，请在微信中添加");
        openApp(activity, WECHAT_PACKAGE);
    }

    /**
     * 电话客服：打开拨号界面
     */
    public static void initPhone(Activity activity, String value) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed; value is appended
        // after "tel:" without escaping.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent, "无法拨打电话");
    }

    /**
     * QQ客服：打开与该QQ号的会话
     */
    public static void initQQ(Activity activity, String value) {
        if (!isContainsPackageName(activity, QQ_PACKAGE)) {
            ToastUtils.showToast(activity, "请先安装QQ");
            return;
        }
        // value is appended as the uin query parameter as is; if nothing handles the scheme, start
        // catches the failure and shows the toast.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + value));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent, "无法打开QQ");
    }

    public static boolean isBuffAvailable(Activity activity) {
        // Unlike isContainsPackageName, this also returns false for an app that is installed but
        // disabled.
        return isAppAvailable(activity, BUFF_PACKAGE);
    }

    public static void openBuffApp(Activity activity) {
        openApp(activity, BUFF_PACKAGE);
    }

    /**
     * 打开 buff 应用并带上要看的游戏
     */
    public static void openBuffGameInfoActivity(Activity activity, String classifygameId) {
        // getLaunchIntentForPackage returns null both when the package is absent and when it has
        // no launcher activity, and both cases show the same toast.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(BUFF_PACKAGE);
        if (intent == null) {
            ToastUtils.showToast(activity, "未安装该应用");
            return;
        }
        // classifygameId rides on the launch intent, so the target app sees it only if its
        // launcher activity reads that extra.
        intent.putExtra("classifygameId", classifygameId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent, "无法打开该应用");
    }

    public static void openAppForPackageName(Activity activity, String packageName) {
        openApp(activity, packageName);
    }

    /**
     * 已安装且未被停用
     */
    public static boolean isAppAvailable(Activity activity, String packageName) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, 0);
            // NameNotFoundException means the package is not installed and maps to false.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否已安装
     */
    public static boolean isContainsPackageName(Activity activity, String packageName) {
        // A linear scan over every installed package; a null packageName argument never matches.
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showToast(activity, "未安装该应用");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent, "无法打开该应用");
    }

    public static void openAppActivity(Activity activity, String packageName, String className) {
        Intent intent = new Intent();
        // An explicit component skips intent resolution; if the class is absent or not exported,
        // startActivity throws and start shows the toast.
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent, "无法打开该应用");
    }

    public static void shareToQQFriend(Activity activity, String path) {
        // The path string is wrapped in a File without any check; shareToTimeLine takes a File
        // directly.
        shareImage(activity, QQ_PACKAGE, "com.tencent.mobileqq.activity.JumpActivity", new File(path));
    }

    public static void shareToWxFriend(Activity activity, String path) {
        shareImage(activity, WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI", new File(path));
    }

    public static void shareToTimeLine(Activity activity, File file) {
        shareImage(activity, WECHAT_PACKAGE, "com.tencent.mm.ui.tools.ShareToTimeLineUI", file);
    }

    /**
     * Hands an image file to the share screen of the given app. From API 24 a file uri may not
     * leave the app, so it goes through GameFileProvider, as the apk install does.
     */
    private static void shareImage(Activity activity, String packageName, String className, File file) {
        if (!isContainsPackageName(activity, packageName)) {
            ToastUtils.showToast(activity, "未安装该应用");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType("image/*");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(Intent.EXTRA_STREAM, GameFileProvider.getUriForFile(activity, file));
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content uri it is
                // launched with.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        } catch (IllegalArgumentException e) {
            // outside the provider's folders
            LogUtil.getInstance(TAG).d("share file " + file + " : " + e.getMessage());
            ToastUtils.showToast(activity, "分享失败");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(activity, intent, "分享失败");
    }

    private static void start(Activity activity, Intent intent, String failMsg) {
        try {
            // Any exception, such as ActivityNotFoundException or SecurityException, is logged and
            // shown as failMsg instead of reaching the caller.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d(failMsg + " " + e.getMessage());
            ToastUtils.showToast(activity, failMsg);
        }
    }
}
