package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功能描述：添加消息阅读记录
 */
public class ReadRecordTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----ReadRecordTask-----";
    private Context mContext;
    private Activity mActivity;
    private String prid;

    /**
     * prid identifies the message being marked as read and is sent as given.
     */
    public ReadRecordTask(Context pContext, Activity pActivity, String prid) {
        mContext = pContext;
        mActivity = pActivity;
        this.prid = prid;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;

        JSONObject jsonStr = null;
        try {
            jsonStr = new JSONObject();

            jsonStr.put("prid", prid);
            jsonStr.put("userid", SDKAppService.yxfUserInfo.uid);

            LogUtil.getInstance(TAG).d("添加消息阅读记录-----jsonStr = " + jsonStr);

            // If building the JSON throws, code stays null and the request is never sent.
            code = GetDataImpl.getInstance(mContext).addReadRecord(jsonStr.toString());

            if (code != null) {
                LogUtil.getInstance(TAG).d("添加消息阅读记录-----code = " + code.code);
                LogUtil.getInstance(TAG).d("添加消息阅读记录-----message = " + code.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        try {
            // Any exception from dismissing is printed and swallowed, so the task finishes
            // normally.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is only logged, and nothing on screen changes in either case.
        if (code == null) {
            return;
        }

        if (code.code == 0) {
        }
    }
}
