package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the exit-game popup and passes the parsed bean to the callback. The task result is the
 * raw response text.
 */
public class ExitGameTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "ExitGameTask";
    public Activity mActivity;
    GetUrl callBack;
    /**
     * Starts a new task on each call, because an AsyncTask instance can run only once.
     */
    public static void getExitUrl(Activity activity, GetUrl pCallBack) {
        new ExitGameTask(activity, pCallBack).execute();
    }

    public ExitGameTask(Activity pActivity, GetUrl pCallBack) {
        mActivity = pActivity;
        this.callBack = pCallBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        JSONObject jsonStr = null;
        try {
            jsonStr = new JSONObject();
            // With no logged-in user the token is sent as an empty string rather than left out.
            jsonStr.put("token", SDKAppService.yxfUserInfo == null ? "" : SDKAppService.yxfUserInfo.memkey + "");
            return GetDataImpl.getInstance(mActivity).exitGame(jsonStr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String res) {
        // A null response is logged and ignored, and the callback is not called.
        if (res == null) {
            Log.e(TAG, "ExitGameTask: null");
            return;
        }
        JSONObject jsonStr = null;
        try {
            jsonStr = new JSONObject(res);
            PushBean bean = ResultCode.loginPopup(jsonStr);
            // A missing code defaults to 1, so it is treated as a failure.
            int code = jsonStr.optInt("code", 1);
            if (code == 0) {
                JSONObject data = jsonStr.optJSONObject("data");
                if (data != null) {
                    // The callback fires only when code is 0 and a data object is present.
                    if (callBack != null) {
                        callBack.getUrl(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface GetUrl {
        void getUrl(PushBean bean);
    }
}
