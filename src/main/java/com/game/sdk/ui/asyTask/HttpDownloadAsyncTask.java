/*
 * Downloads one url to a file path on an AsyncTask. download clears the saved redirect location
 * and starts the task. doInBackground fetches the file and publishes progress in whole percents.
 * onPostExecute reports success with the path or failure with a message. A redirect that the
 * connection did not follow is not downloaded; its Location is saved in
 * SDKAppService.downUrlLocation for the caller to retry with.
 */
package com.game.sdk.ui.asyTask;

import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 功能描述：下载文件到指定路径，回调下载进度（百分比）
 */
public class HttpDownloadAsyncTask extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "-----HttpDownloadAsyncTask-----";

    // 是否正在下载
    public static boolean downloading = false;

    private CallBack mCallBack;
    private String mUrl;
    private String mPath;

    /**
     * All three methods are called on the UI thread, and each task ends with exactly one of
     * onSuccess or onError.
     */
    public interface CallBack {
        void updateProgress(int progress);

        void onSuccess(String result);

        void onError(String msg);
    }

    private HttpDownloadAsyncTask(CallBack callBack, String url, String path) {
        mCallBack = callBack;
        mUrl = url;
        mPath = path;
    }

    public static void download(CallBack callBack, String url, Context context, String path) {
        LogUtil.getInstance(TAG).d("开始下载 url = " + url + " , path = " + path);
        // 每次下载前清空上次的重定向地址
        SDKAppService.downUrlLocation = "";
        new HttpDownloadAsyncTask(callBack, url, path).execute();
    }

    /**
     * Returns null on success, otherwise the message for onError.
     */
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            int responseCode = conn.getResponseCode();
            LogUtil.getInstance(TAG).d("下载 responseCode = " + responseCode);
            if (responseCode >= 300 && responseCode < 400) {
                // 未自动跳转的重定向（如http与https之间），记下新地址供下次下载
                String location = conn.getHeaderField("Location");
                // A missing Location header is stored as the empty string, never null, so readers
                // can test it with isEmpty.
                SDKAppService.downUrlLocation = location == null ? "" : location;
                return "下载地址已重定向";
            }
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return "下载失败";
            }
            File file = new File(mPath);
            // getParentFile is null for a bare file name. If the directories cannot be made,
            // opening the FileOutputStream below throws and the catch reports a failed download.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // getContentLength is -1 when the server sends no length; total is then not positive,
            // so no progress is published and only the final result arrives.
            long total = conn.getContentLength();
            long done = 0;
            int last = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 8];
            int length;
            try {
                // Ends at end of stream, when read returns -1.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                    done += length;
                    // Progress is published only when the whole percent changes, and done*100 is
                    // computed as a long, so large files do not overflow. With total 100000, the
                    // first 8192-byte read gives 8 and the second gives 16.
                    if (total > 0 && (int) (done * 100 / total) != last) {
                        last = (int) (done * 100 / total);
                        publishProgress(last);
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            return null;
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d("下载失败 , " + e);
            return "下载失败";
        } finally {
            // Disconnect runs on every outcome, including the redirect and non-200 returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCallBack.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String msg) {
        if (msg == null) {
            mCallBack.onSuccess(mPath);
        } else {
            mCallBack.onError(msg);
        }
    }
}
