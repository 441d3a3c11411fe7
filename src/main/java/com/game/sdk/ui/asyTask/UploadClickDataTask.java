package com.game.sdk.ui.asyTask;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.ClickCountUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功能描述：上传埋点点击数据
 */
public class UploadClickDataTask extends AsyncTask<Void, Void, ResultCode> {
    /**
     * Sends all click counters in one request and clears them only after the server accepts them.
     */
    private static final String TAG = "-----UploadClickDataTask-----";

    @Override
    protected ResultCode doInBackground(Void... params) {
        ResultCode code = null;

        JSONObject jsonStr = null;
        try {
            jsonStr = new JSONObject();

            // Each counter is sent as a string through + "", so a count of 5 is sent as "5".
            jsonStr.put("packages", SDKAppService.click_packages + "");// 礼包
            jsonStr.put("pay", SDKAppService.click_pay + "");// 充值
            jsonStr.put("floatball", SDKAppService.click_floatball + "");// 悬浮窗
            jsonStr.put("account", SDKAppService.click_account + "");// 账户
            jsonStr.put("message", SDKAppService.click_message + "");// 消息
            jsonStr.put("strategy", SDKAppService.click_strategy + "");// 攻略
            jsonStr.put("service", SDKAppService.click_service + "");// 客服

            jsonStr.put("userid", SDKAppService.yxfUserInfo.uid);
            // The device identifier is sent with the user id so the counts can be matched to both.
            jsonStr.put("imei", SDKAppService.dm.getImeil());

            jsonStr.put("loginMobile", SDKAppService.click_loginMobile + "");
            jsonStr.put("loginPassAndName", SDKAppService.click_loginPassAndName + "");
            jsonStr.put("register", SDKAppService.click_register + "");
            jsonStr.put("clickforgetPass", SDKAppService.click_clickforgetPass + "");

            jsonStr.put("forgetPass", SDKAppService.click_forgetPass + "");
            jsonStr.put("forgetName", SDKAppService.click_forgetName + "");
            jsonStr.put("forgetPassAndName", SDKAppService.click_forgetPassAndName + "");
            jsonStr.put("inputName", SDKAppService.click_inputName + "");
            jsonStr.put("findByMobile", SDKAppService.click_findByMobile + "");
            jsonStr.put("submitMobile", SDKAppService.click_submitMobile + "");
            jsonStr.put("findByEmail", SDKAppService.click_findByEmail + "");
            jsonStr.put("submitEmail", SDKAppService.click_submitEmail + "");

            LogUtil.getInstance(TAG).d("埋点收集-----jsonStr = " + jsonStr);

            // Uses the context stored by the SDK, so this task holds no Activity.
            code = GetDataImpl.getInstance(GameSDKApi.getAcontext()).uploadClickData(jsonStr.toString());

            if (code != null) {
                LogUtil.getInstance(TAG).d("埋点收集-----code = " + code.code);
                LogUtil.getInstance(TAG).d("埋点收集-----msg = " + code.message);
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

        // Counters are cleared only on code 0. On a null result or any other code nothing here
        // resets them, so they stay for a later upload.
        if (code.code == 0) {
            ClickCountUtil.cleanAllPoint(GameSDKApi.getAcontext());
        }
    }
}
