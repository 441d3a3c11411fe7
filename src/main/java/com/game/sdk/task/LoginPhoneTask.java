/*
 * Runs one phone login request off the UI thread. Call builds a task and executes it.
 * doInBackground sends the JSON parameters to the url through GetDataImpl.doRequest and parses the
 * reply. onPostExecute then hands the bean, possibly null, to the callback.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

public class LoginPhoneTask extends AsyncTask<Void, Void, NewPhoneLoginBean> {
    private static final String TAG = "-----手机登陆Task-----";

    private String paramJsonString;

    private String url;

    private NewPhoneLoginCallBack mCallBack;

    /**
     * Each call makes a new task because an AsyncTask runs only once; the constructor is private,
     * so Call is the only way to start one.
     */
    public static void Call(String url, String paramJsonString, NewPhoneLoginCallBack callBack) {
        LoginPhoneTask task = new LoginPhoneTask(callBack, url, paramJsonString);
        task.execute();
    }

    private LoginPhoneTask(NewPhoneLoginCallBack callBack, String url, String paramJsonString) {
        this.mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Void... params) {
        String result = GetDataImpl.doRequest(url, paramJsonString);
        LogUtil.getInstance(TAG).d("请求链接: " + url);
        return NewPhoneLoginBean.parseJson(result);
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean newPhoneLoginBean) {
        super.onPostExecute(newPhoneLoginBean);
        if (mCallBack != null) {
            LogUtil.getInstance(TAG).d("请求返回: " + newPhoneLoginBean);
            mCallBack.call(newPhoneLoginBean);
        }
    }
}
