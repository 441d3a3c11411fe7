package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功能描述：获取消息红点状态
 */
public class GetRedPointTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetRedPointTask-----";

    /**
     * This constructor leaves noanim false, so the red point view plays its animation.
     */
    public GetRedPointTask() {

    }

    boolean noanim;

    /**
     * @param noanim 是否不播放动画
     */
    public GetRedPointTask(boolean noanim) {
        this.noanim = noanim;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;

        JSONObject jsonStr = null;
        try {
            jsonStr = new JSONObject();

            jsonStr.put("gameid", SDKAppService.gameid);
            jsonStr.put("agent", SDKAppService.agentid);
            jsonStr.put("userId", SDKAppService.yxfUserInfo.uid);
            jsonStr.put("sdkVersion", Constants.SDK_VERSION_CODE);

            LogUtil.getInstance(TAG).d("获取红点状态-----jsonStr = " + jsonStr);

            // Uses the context stored by the SDK, so this task holds no Activity.
            code = GetDataImpl.getInstance(GameSDKApi.getAcontext()).getRedPoint(jsonStr.toString());

            if (code != null) {
                LogUtil.getInstance(TAG).d("获取红点状态-----code = " + code.code);
                LogUtil.getInstance(TAG).d("获取红点状态-----msg = " + code.message);
                LogUtil.getInstance(TAG).d("获取红点状态-----code.status = " + code.status);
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
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code == null) {
            return;
        }

        // Only codes 0 and 1001 are acted on, and any other code is ignored.
        switch (code.code) {
            case 0:
                LogUtil.getInstance(TAG).d("获取红点状态 Integer.parseInt(code.status) : " + Integer.parseInt(code.status));
                // status arrives as a string and is stored as the unread notice count, so "3"
                // gives 3.
                SDKAppService.redNoticesCount = Integer.parseInt(code.status);
                // The view is shown after the count is stored, so it can read the new value.
                GameSDKApi.getInstance(GameSDKApi.getAcontext()).showRedPointView(this.noanim);
                break;

            case 1001:
                /* 账号或密码失效，调用离线回调 */
                GameSDKApi.sOnOfflineCallBack.Finish();
                break;
            default:
                break;
        }
    }
}
