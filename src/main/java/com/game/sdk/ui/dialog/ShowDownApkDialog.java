/*
 * Shows the new-version prompt: the update button closes the dialog and passes the url to
 * GetDataImpl.downloadAPK along with a file path built from the package name, and the skip button
 * closes it and opens the SDK login. The method string decides in onCreate whether skipping is
 * possible. The constructor only stores its arguments, so nothing is read until the dialog is
 * shown.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 发现新版本对话框：立即更新下载安装，非强制更新时可跳过进入登录
 */
public class ShowDownApkDialog extends Dialog {
    private static final String TAG = "-----ShowDownApkDialog-----";

    private Context mContext;
    private Activity mActivity;
    /**
     * Download address of the new package, logged in onCreate and passed unchanged to downloadAPK.
     */
    private String url;
    private String method;

    /**
     * method "1" is a forced update: no skip button and the dialog cannot be cancelled.
     */
    public ShowDownApkDialog(Context context, int theme, int shut, Activity activity, String url, String method) {
        super(context, theme);
        this.mContext = context;
        this.mActivity = activity;
        this.url = url;
        this.method = method;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_down_apk"), null);
        setContentView(view);
        boolean isForce = "1".equals(method);
        LogUtil.getInstance(TAG).d("新版本 url = " + url + " , method = " + method);
        // A forced update keeps the back key from closing the dialog, and with the skip button
        // hidden below, update is the only way forward; touches outside never close it in either
        // mode.
        setCancelable(!isForce);
        setCanceledOnTouchOutside(false);

        Button btn_update = (Button) view.findViewById(MResource.getIdentifier(mActivity, "id", "btn_update"));
        Button btn_skip = (Button) view.findViewById(MResource.getIdentifier(mActivity, "id", "btn_skip"));
        btn_skip.setVisibility(isForce ? View.GONE : View.VISIBLE);

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a download is running, a tap does nothing and the dialog stays open, so a
                // second download of the same file is never started from here.
                if (HttpDownloadAsyncTask.downloading) {
                    return;
                }
                dismiss();
                // E.g. the package name com.demo.game gives FILE_PATH_DOWN + "com.demo.game.apk".
                String path = Constants.FILE_PATH_DOWN + mActivity.getPackageName() + ".apk";
                GetDataImpl.getInstance(mContext).downloadAPK(url, path, mContext, mActivity);
            }
        });
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GameSDKApi.getInstance(mActivity).showUiLogin();
            }
        });
    }
}
