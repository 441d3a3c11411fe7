/*
 * Subclasses the support FileProvider under an authority formed from the package name plus
 * ".sdkinsapk", and builds content URIs for files with it, as DownloadM's installer launch does on
 * API 24 and later. checkFileProvider tells whether the manifest declares this class with exactly
 * that authority. check turns a failed result into a toast when the SDK's switch for that toast is
 * on.
 */
package com.game.sdk.provider;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;

import java.io.File;

public class GameFileProvider extends FileProvider {

    private static final String TAG = "GameFileProvider";

    /**
     * For package com.example.game this yields com.example.game.sdkinsapk; the manifest entry must
     * use the same string, or checkFileProvider reports false.
     */
    public static String getAuthorityFullName(Context context) {
        return context.getPackageName() + ".sdkinsapk";
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, getAuthorityFullName(context), file);
    }


    /**
     * The toast is posted on the UI thread after a 10 ms delay; the Handler is built inside
     * runOnUiThread, so it uses the main looper.
     */
    public static void check(final Activity activity) {
        final boolean isConfigured = checkFileProvider(activity);

        if (GameSDKApi.isShowFileProviderErrorToast() && !isConfigured) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "-GameFileProvider 未成功配置-", Toast.LENGTH_LONG).show();
                        }
                    }, 10);
                }
            });
        }

    }

    /**
     * Always true below API 24, where no content URI is needed. Otherwise it is false when the
     * provider component is not found or its declared authority differs from getAuthorityFullName.
     */
    public static boolean checkFileProvider(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ComponentName componentName = new ComponentName(context, GameFileProvider.class);
            try {
                PackageManager packageManager = context.getPackageManager();
                final ProviderInfo providerInfo = packageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA);
                if (providerInfo == null) {
                    return false;
                }
                if (!TextUtils.equals(providerInfo.authority, getAuthorityFullName(context))) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }

}
