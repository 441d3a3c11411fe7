/*
 * Performs one login request off the main thread. doInBackground sends the JSON string to the URL
 * through GetDataImpl.doRequest and parses the reply with NewLoginBean.parseJson. onPostExecute
 * then hands the result to the callback on the main thread. Call builds a fresh task each time
 * because an AsyncTask instance can run only once.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;

public class LoginTask extends AsyncTask<Void, Void, NewLoginBean> {
    private static final String TAG = "-----登陆Task-----";

    private String paramJsonString;

    private String url;

    private NewLoginCallBack mCallBack;

    public static void Call(String url,String paramJsonString, NewLoginCallBack callBack) {
        LoginTask task = new LoginTask(callBack,url,paramJsonString);
        task.execute();
    }

    private  LoginTask(NewLoginCallBack callBack ,String url,String paramJsonString) {
        this.mCallBack = callBack;
        this.url = url;
        this.paramJsonString = paramJsonString;
    }

    @Override
    protected NewLoginBean doInBackground(Void... params) {
        String result = GetDataImpl.doRequest(url, paramJsonString);
        LogUtil.getInstance(TAG).d("请求链接: "+url);
        return NewLoginBean.parseJson(result);
    }

    @Override
    protected void onPostExecute(NewLoginBean newLoginBean) {
        super.onPostExecute(newLoginBean);
        // With no callback, the parsed result is dropped and not logged.
        if(mCallBack != null){
            mCallBack.call(newLoginBean);
            LogUtil.getInstance(TAG).d("请求返回: "+newLoginBean);
        }
    }
}
