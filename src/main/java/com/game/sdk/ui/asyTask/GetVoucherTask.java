package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.DialogUtil;

/**
 * 功能：判断是否有可用代金币的任务
 */
public class GetVoucherTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetVoucherTask-----";
    private Context mContext;
    private Activity mActivity;

    public GetVoucherTask(Context pContext, Activity pActivity) {
        mContext = pContext;
        mActivity = pActivity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result or a non-zero code falls through to the normal login-success callback.
        if (code == null) {
            LoginPhoneActivity.loginSuccess(SDKAppService.logincallBack);
            return;
        }

        if (code.code == 0) {
            // The voucher dialog needs a live Activity. If the Activity is finishing, neither the
            // dialog nor loginSuccess runs.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            GameSDKApi.getInstance(mActivity).showVoucherAnimDialog(code.title, code.imageUrl, code.id, code.linkUrl);

        } else {
            LoginPhoneActivity.loginSuccess(SDKAppService.logincallBack);
        }
    }
}
