package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the popup shown after login and uses flags stored per user to decide whether it is shown
 * again.
 */
public class LoginPopupTask extends AsyncTask<Void, Void, PushBean> {
    private static final String TAG = "-----弹窗Task-----";

    public Activity mActivity;

    public LoginPopupTask(Activity pActivity) {
        mActivity = pActivity;
    }

    /**
     * These are key prefixes for the stored flags. popType 1 uses MESSAGE and every other type
     * uses POPUP.
     */
    public static final String MESSAGE = "message";
    public static final String POPUP = "normal";

    @Override
    protected PushBean doInBackground(Void... params) {
        return GetDataImpl.getInstance(mActivity).loginPopup("");
    }

    @Override
    protected void onPostExecute(PushBean pushBean) {
        super.onPostExecute(pushBean);
        if (pushBean == null) {
            Log.e("LoginPopupTask", "onPostExecute: null");
            return;
        }
        // Code 1 means the server message is shown as a toast. Every other code is handled as
        // success.
        if (pushBean.getCode() == 1) {
            ToastUtils.showToast(mActivity, pushBean.getMessage());
        } else {
            // popStatus 1 means nothing is shown and no flag is written.
            if (pushBean.getPopStatus() == 1) {
                return;
            }
            // The flags are kept in a separate preferences file for each user id, so one user's
            // read state never hides popups from another.
            SharedPreferences sp = mActivity.getSharedPreferences("popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // popup_id is set before any dialog shows, because ClickPopupTask and addReadFlag read
            // it later.
            SDKAppService.popup_id = pushBean.getData().getId();
            String type = pushBean.getData().getPopType() == 1 ? MESSAGE : POPUP;
            // A popup with a link keeps showing until addReadFlag marks it. A popup without a link
            // follows pushFrequency instead.
            if (!pushBean.getData().getLinkUrl().isEmpty()) {
                //已记录已读标志则不再弹出
                if (sp.getBoolean(type + "_" + SDKAppService.popup_id + "_no_url", false)) {
                    return;
                }
                showDialog(pushBean.getData().getPopType(), pushBean);
            } else {
                //按推送频率弹出
                switch (pushBean.getData().getPushFrequency()) {
                    case 1:
                        if (!sp.getBoolean(type + "_" + SDKAppService.popup_id + "_once", false)) {
                            showDialog(pushBean.getData().getPopType(), pushBean);
                            editor.putBoolean(type + "_" + SDKAppService.popup_id + "_once", true);
                            editor.apply();
                        }
                        break;
                    case 2:
                        // Two-digit year, month and day form one six-digit number that grows from
                        // day to day, so a greater value means a later day.
                        int ymdCurrent = Integer.parseInt(new SimpleDateFormat("yyMMdd", Locale.ENGLISH).format(new Date()));
                        int ymdRecord = sp.getInt(type + "_" + SDKAppService.popup_id + "_day", -1);
                        // The popup shows at most once per calendar day. A value of -1 means it
                        // has never been shown.
                        if (ymdRecord == -1 || ymdCurrent > ymdRecord) {
                            showDialog(pushBean.getData().getPopType(), pushBean);
                            editor.putInt(type + "_" + SDKAppService.popup_id + "_day", ymdCurrent);
                            editor.apply();
                        }
                        break;
                    // Frequency 3 shows the popup on every login. Any other frequency shows
                    // nothing.
                    case 3:
                        showDialog(pushBean.getData().getPopType(), pushBean);
                        break;
                }
            }
        }
    }

    //记录已读标志
    public static void addReadFlag(Activity activity, PushBean pushBean) {
        SharedPreferences sp = activity.getSharedPreferences("popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String type = pushBean.getData().getPopType() == 1 ? MESSAGE : POPUP;
        if (!pushBean.getData().getLinkUrl().isEmpty()) {
            editor.putBoolean(type + "_" + SDKAppService.popup_id + "_no_url", true);
            editor.apply();
        }
    }

    /**
     * popType 1 is shown through PushMessage and 2 as a PushDialog. Any other type shows nothing.
     */
    public void showDialog(int type, PushBean pushBean) {
        switch (type) {
            case 1:
                PushMessage.show(mActivity, pushBean);
                break;
            case 2:
                new PushDialog(mActivity, pushBean).show();
                break;
        }
    }

}
