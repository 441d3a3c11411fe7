package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a click on the popup whose id is held in SDKAppService.popup_id, which LoginPopupTask
 * sets when it loads the popup.
 */
public class ClickPopupTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String TAG = "-----弹窗点击Task-----";

    private Activity mActivity;

    public ClickPopupTask(Activity pActivity) {
        mActivity = pActivity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr.put("id", SDKAppService.popup_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return GetDataImpl.getInstance(mActivity).clickPopup(jsonStr.toString());
    }

    @Override
    protected void onPostExecute(ResultCode code) {
        super.onPostExecute(code);
        if (code == null) {
            return;
        }
        // Success is only written to the debug log. Any other code shows the server message as a
        // toast, and a null result is dropped.
        if (code.code == 0) {
            LogUtil.getInstance(TAG).d(code.message);
        } else {
            ToastUtils.showToast(mActivity, code.message);
        }
    }
}
