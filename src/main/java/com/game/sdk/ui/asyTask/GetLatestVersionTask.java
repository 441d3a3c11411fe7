package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功能描述：获取游戏最新版本
 */
public class GetLatestVersionTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----GetLatestVersionTask-----";
    private Context mContext;
    private Activity mActivity;

    public GetLatestVersionTask(Context pContext, Activity pActivity) {
        mContext = pContext;
        mActivity = pActivity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;

        JSONObject jsonStr = null;
        try {
            jsonStr = new JSONObject();

            jsonStr.put("gameid", SDKAppService.gameid);
            jsonStr.put("agent", SDKAppService.agentid);

            // The installed version code is sent so the server can tell whether a newer build
            // exists.
            String vCode = Util.getVersionCode(mContext);
            LogUtil.getInstance(TAG).d("获取游戏最新版本-----vCode = " + vCode);

            jsonStr.put("currentVersion", vCode);

            LogUtil.getInstance(TAG).d("获取游戏最新版本-----jsonStr = " + jsonStr);

            // If building the JSON throws, code stays null and the request is never sent.
            // onPostExecute then goes to login.
            code = GetDataImpl.getInstance(mContext).getLatestVersion(jsonStr.toString());

            if (code != null) {
                LogUtil.getInstance(TAG).d("获取游戏最新版本-----code = " + code.code);
                LogUtil.getInstance(TAG).d("获取游戏最新版本-----msg = " + code.message);
                LogUtil.getInstance(TAG).d("获取游戏最新版本-----code.latestVersion = " + code.latestVersion);
                LogUtil.getInstance(TAG).d("获取游戏最新版本-----code.method = " + code.method);
                LogUtil.getInstance(TAG).d("获取游戏最新版本-----code.url = " + code.url);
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
            // Any exception from dismissing is printed and swallowed, so the flow below always
            // runs.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path without a usable download url ends in the login UI, so the user always gets a
        // next screen.
        if (code == null) {
            GameSDKApi.getInstance(mActivity).showUiLogin();
            return;
        }

        if (code.code == 0) {
            // 有下载地址时弹出更新对话框，否则进入登录
            if (code.url != null && !"".equals(code.url)) {
                // The update dialog takes the place of login here, and showUiLogin is not called
                // on this path.
                GameSDKApi.getInstance(mActivity).showDownApkDialog(mActivity, code.url, code.method);
            } else {
                GameSDKApi.getInstance(mActivity).showUiLogin();
            }
        } else {
            GameSDKApi.getInstance(mActivity).showUiLogin();
        }
    }
}
