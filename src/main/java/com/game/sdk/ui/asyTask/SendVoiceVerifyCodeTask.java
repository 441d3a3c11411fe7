/*
 * Requests a voice verification code for one phone number off the UI thread and reports the
 * outcome on the UI thread. doInBackground builds {"mobile": phone} and passes it to
 * GetDataImpl.sendVoiceVerifyCode. onPostExecute dismisses DialogUtil's dialog, then does one of
 * three things: a network toast when there is no result, the listener's taskVoice on code 0, or a
 * toast with the server message otherwise.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功能描述：发送语音验证码
 */
public class SendVoiceVerifyCodeTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----SendVoiceVerifyCodeTask-----";
    private Context mContext;
    /**
     * The Context goes to GetDataImpl, and the Activity is used for toasts.
     */
    private Activity mActivity;
    private String phone;
    private SendVerifyListener listener;

    public SendVoiceVerifyCodeTask(Context pContext, Activity pActivity, String phone,
                                   SendVerifyListener listener) {
        mContext = pContext;
        mActivity = pActivity;
        this.phone = phone;
        this.listener = listener;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // Stays null if building the JSON throws, and onPostExecute treats that the same as no
        // reply.
        ResultCode code = null;
        try {
            JSONObject jsonStr = new JSONObject();
            jsonStr.put("mobile", phone);
            LogUtil.getInstance(TAG).d("发送语音验证码-----jsonStr = " + jsonStr);
            code = GetDataImpl.getInstance(mContext).sendVoiceVerifyCode(jsonStr.toString());
            if (code != null) {
                LogUtil.getInstance(TAG).d("发送语音验证码-----code = " + code.code);
                LogUtil.getInstance(TAG).d("发送语音验证码-----message = " + code.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        // Dismissal is wrapped so that a failure there cannot skip the result handling below.
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == null) {
            ToastUtils.showToast(mActivity, Tip.NET_WORSE);
            return;
        }
        if (code.code == 0) {
            listener.taskVoice();
        } else {
            ToastUtils.showToast(mActivity, code.message);
        }
    }
}
