/*
 * Wraps the SDK's backend HTTP calls and the update-APK download and install. Each endpoint method
 * posts a JSON string through doRequest, sets the shared static DialogUtil.noReply flag from
 * whether any reply arrived, and hands the parsed JSON to a matching ResultCode parser. doRequest
 * adds gameid and agent to every non-empty body, and while SDKAppService.isLogin is true it also
 * sends the user's token and userId as headers. downloadAPK drives HttpDownloadAsyncTask, keeps
 * one progress dialog in a field, and installs on success or falls back to a browser or an
 * alternate URL on error. Requests block for up to the 30-second timeouts, so they belong off the
 * UI thread.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDowningDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回处理后的数据
 */
public class GetDataImpl {

    private static final String TAG = "-----GetDataImpl-----";

    /**
     * Process-wide singleton shared by every caller of getInstance.
     */
    private static GetDataImpl instance;
    /**
     * Static, so every caller shares it; getInstance writes it again only while it is null, so
     * later contexts passed in are ignored.
     */
    private static Context ctx;

    private GetDataImpl(Context context) {
        ctx = context;
    }

    // 接口调用类
    public static GetDataImpl getInstance(Context context) {
        // The first caller's context is the one stored; later calls with other contexts get the
        // same instance back.
        if (null == instance) {
            instance = new GetDataImpl(context);
        }
        if (ctx == null) {
            ctx = context;
        }
        return instance;
    }


    // 找回密码
    public ForgetPasswdBean ForGetPas(String str) {
        LogUtil.getInstance(TAG).d("找回密码查询账号ForGetPas :https://sdkapi.gamecenter.example/sdkapi/members/getMember");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/members/getMember", str);
        // A null response covers every failure inside doRequest: bad URL, timeout, HTTP error
        // status, I/O error or request text that is not a JSON object. The flag is cleared on any
        // reply, so a true left by an earlier failed call does not linger.
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("找回密码查询账号ForGetPas------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            return ResultCode.ForGetJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 根据手机号获取验证码
    public ResultCode getMobileSms(String str) {
        LogUtil.getInstance(TAG).d("https://sdkapi.gamecenter.example/sdkapi/members/sendSMS");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/members/sendSMS", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        // Unlike ForGetPas, a reply that is not valid JSON still returns this unfilled ResultCode,
        // so callers see null only when there was no reply at all.
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("手机获取验证码getMobileSms = " + json.toString());
            result.getMobileSms(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 根据手机号获取找回密码验证码
    public ResultCode getPwdSms(String jsonStr) {
        LogUtil.getInstance(TAG).d("https://sdkapi.gamecenter.example/sdkapi/password/sendSMS");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/password/sendSMS", jsonStr);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("手机获取验证码getPwdSms = " + json.toString());
            result.getPwdSms(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 快速登录
    public String quickLogin(String str) {
        LogUtil.getInstance(TAG).d("https://sdkapi.gamecenter.example/sdkapi/apiv2/reguser");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/apiv2/reguser", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        return response;
    }


    // 快速注册账号密码
    public ResultCode quickAccountPwd(String str) {

        LogUtil.getInstance(TAG).d("https://sdkapi.gamecenter.example/sdkapi/apiv2/newmembers");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/apiv2/newmembers", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        // Filled by getQuickAccountPwd; a parse failure leaves it as constructed rather than
        // returning null.
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("快速注册登录quickLogin = " + json.toString());
            result.getQuickAccountPwd(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 通过手机号找回密码
    public ResultCode ForGetPasByPhone(String str) {
        LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone :https://sdkapi.gamecenter.example/sdkapi/password/findByMobile");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/password/findByMobile", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        // Same contract as the other ResultCode endpoints: null for no reply, otherwise a result
        // that is filled only if the reply parsed as JSON.
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("通过手机号找回密码ForGetPasByPhone------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.getPwdByPhone(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    // 通过邮箱找回密码
    public ResultCode ForGetPasByEmail(String str) {
        LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail :https://sdkapi.gamecenter.example/sdkapi/password/findByEmail");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/password/findByEmail", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("通过邮件找回密码ForGetPasByEmail------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.getPwdByEmail(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 1、实名验证接口
    public ResultCode submitIdentity(String str) {
        LogUtil.getInstance(TAG).d("实名验证接口submitIdentity :https://sdkapi.gamecenter.example/sdkapi/members/realnameauth");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/members/realnameauth", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        // Filled by submitIdentity from the server's JSON; a reply that cannot be parsed still
        // returns this object with its initial values.
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("实名验证接口submitIdentity------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.submitIdentity(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 2、角色信息上传
    public ResultCode getUserGameInfo(String str) {
        LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo :https://sdkapi.gamecenter.example/sdkapi/members/addRoleInfo");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/members/addRoleInfo", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("上传角色信息getUserGameInfo------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.getUserGameInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 3、获取消息中心红点显示
    public ResultCode getRedPoint(String str) {
        LogUtil.getInstance(TAG).d("获取红点状态getRedPoint :https://sdkapi.gamecenter.example/sdkapi/redPoint/redPointShow");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/redPoint/redPointShow", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("获取红点状态getRedPoint------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.getRedPoint(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 4、获取最新app游戏版本
    public ResultCode getLatestVersion(String str) {
        LogUtil.getInstance(TAG).d("获取游戏最新版本getLatestVersion :https://sdkapi.gamecenter.example/sdkapi/proclamation/getLatestVersion");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/proclamation/getLatestVersion", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("获取游戏最新版本getLatestVersion------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.getLatestVersion(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 5、埋点收集接口
    public ResultCode uploadClickData(String str) {
        // Analytics posts also write the shared DialogUtil.noReply flag, so its value always
        // reflects whichever request finished last.
        LogUtil.getInstance(TAG).d("埋点收集uploadClickData :https://sdkapi.gamecenter.example/sdkapi/statistics/sdkcollectdata");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/statistics/sdkcollectdata", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("埋点收集uploadClickData------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.uploadClickData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 6、游戏语音验证码
    public ResultCode sendVoiceVerifyCode(String str) {
        LogUtil.getInstance(TAG).d("发送语音验证码sendVoiceVerifyCode :https://sdkapi.gamecenter.example/sdkapi/members/sendVoiceVerifyCode");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/members/sendVoiceVerifyCode", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("发送语音验证码sendVoiceVerifyCode------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.sendVoiceVerifyCode(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 7 添加消息阅读记录
    public ResultCode addReadRecord(String str) {
        LogUtil.getInstance(TAG).d("添加消息阅读记录addReadRecord :https://sdkapi.gamecenter.example/sdkapi/proclamation/addReadRecord");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/proclamation/addReadRecord", str);
        if (response == null) {
            DialogUtil.noReply = true;
            return null;
        } else {
            DialogUtil.noReply = false;
        }
        ResultCode result = new ResultCode();
        LogUtil.getInstance(TAG).d("添加消息阅读记录addReadRecord------result = " + result.code);
        try {
            JSONObject json = new JSONObject(response);
            result.addReadRecord(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts str as a JSON body to address and returns the whole reply body as a string, or null on
     * any exception.
     */
    public static String doRequest(String address, String str) {
        LogUtil.getInstance(TAG).d("开始请求");
        HttpURLConnection conn = null;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            // Auth headers are added only while SDKAppService.isLogin is true. yxfUserInfo must
            // then be non-null; otherwise the NullPointerException is caught below and the call
            // returns null.
            if (SDKAppService.isLogin) {
                conn.setRequestProperty("token", SDKAppService.yxfUserInfo.memkey);
                conn.setRequestProperty("userId", SDKAppService.yxfUserInfo.uid);
            }
            // An empty body is sent unchanged, with no gameid or agent. Any other str must parse
            // as a JSON object, or the JSONException makes the call return null. For example
            // {"mobile":"1"} goes out as that object plus gameid and agent, and put overwrites any
            // keys of those names the caller supplied.
            if (!"".equals(str)) {
                JSONObject jsonStr = new JSONObject(str);
                jsonStr.put("gameid", SDKAppService.gameid);
                jsonStr.put("agent", SDKAppService.agentid);
                str = jsonStr.toString();
                LogUtil.getInstance(TAG).d("doRequest str : " + str);
            }
            // Connect and read timeouts are 30000 ms each, so a stalled server can hold the caller
            // about 30 s to connect and up to 30 s on each stalled read.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            OutputStream os = conn.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            os.write(str.getBytes());
            os.flush();
            os.close();
            // HttpURLConnection throws on 4xx and 5xx statuses when the body is read, so such
            // replies land in the catch and are treated exactly like no reply.
            InputStream in = conn.getInputStream();
            if (in == null) {
                LogUtil.getInstance(TAG).d("没有输入流========");
                DialogUtil.noReply = true;
                return null;
            } else {
                // If reading fails, getBytesByInputStream returns null. new String(null) then
                // throws, and the catch turns that into a null result. The text is passed to
                // V2Safe.handle, but the value returned does not depend on that call.
                byte[] resultData = getBytesByInputStream(in);
                in.close();
                conn.disconnect();
                String result = new String(resultData);
                V2Safe.handle(result);
                return result;
            }
        } catch (Exception e) {
            // Logs the full stack trace as text via getStackElement.
            LogUtil.getInstance(TAG).d("请求失败 , " + getStackElement(e));
            return null;
        }
    }

    /**
     * Created lazily on the first progress update and reused by later downloads. Within this class
     * it is dismissed but never reset to null.
     */
    ShowDowningDialog downloadProgress;

    /**
     * Sets HttpDownloadAsyncTask.downloading before starting; hidedownloadProgress clears it on
     * both success and error.
     */
    public void downloadAPK(final String url, final String apkPath, final Context context,
                            final Activity activity) {
        HttpDownloadAsyncTask.downloading = true;
        HttpDownloadAsyncTask.download(new HttpDownloadAsyncTask.CallBack() {
            @Override
            public void updateProgress(int progress) {
                downloadProgress(progress, context, activity);
            }

            @Override
            public void onSuccess(String result) {
                hidedownloadProgress();
                try {
                    // Any exception from starting the installer is answered with a toast and by
                    // opening the original url in a browser.
                    installNormal(context, apkPath);
                } catch (Exception e) {
                    ToastUtils.showToast(context, "安装失败");
                    useBrowserDownApk(context, url);
                }
            }

            @Override
            public void onError(String msg) {
                hidedownloadProgress();
                // With no alternate location, shows the error and falls back to the browser. A
                // non-empty SDKAppService.downUrlLocation instead starts a fresh download from
                // that address into the same apkPath, and the original url is not tried again.
                if ("".equals(SDKAppService.downUrlLocation)) {
                    ToastUtils.showToast(context, msg);
                    useBrowserDownApk(context, url);
                } else {
                    downloadAPK(SDKAppService.downUrlLocation, apkPath, context, activity);
                }
            }
        }, url, context, apkPath);
    }

    /**
     * Builds the dialog on the first progress callback, using the activity's YXFcustomDialog style
     * resource, then shows it and sets the progress value.
     */
    protected void downloadProgress(int progress, Context context, Activity activity) {
        if (downloadProgress == null) {
            downloadProgress = new ShowDowningDialog(context,
                    MResource.getIdentifier(activity, "style", "YXFcustomDialog"), 0, activity);

            // 屏蔽返回键，下载期间不可关闭
            downloadProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back-key event is consumed. Auto-repeat events with a nonzero
                    // repeat count fall through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // Re-shows a dialog that was dismissed at the end of an earlier download, since the same
        // instance is reused.
        if (downloadProgress != null && !downloadProgress.isShowing()) {
            downloadProgress.show();
        }
        downloadProgress.setProgress(progress);
    }

    protected void hidedownloadProgress() {
        // Clears the flag even when no dialog was ever shown, for example an error before the
        // first progress update.
        HttpDownloadAsyncTask.downloading = false;
        if (downloadProgress != null && downloadProgress.isShowing()) {
            // Progress is reset to 0 so a reused dialog starts empty next time.
            downloadProgress.setProgress(0);
            downloadProgress.dismiss();
        }
    }

    /**
     * Opens siteUrl with an ACTION_VIEW intent. Any exception, such as no app able to handle the
     * URL, is only printed.
     */
    public void useBrowserDownApk(Context context, String siteUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(siteUrl);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通安装
     */
    public void installNormal(Context context, String apkPath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkPath);
        // NEW_TASK lets the installer start from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 如果是7.0.0以上， 调用 GameFileProvider这个类
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = GameFileProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Reads the stream to its end in 8 KB chunks and returns all bytes, or null if a read throws.
     * Closing bis also closes the passed stream.
     */
    private static byte[] getBytesByInputStream(InputStream is) {
        byte[] bytes = null;
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        byte[] buffer = new byte[1024 * 8];
        int length = 0;
        try {
            while ((length = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, length);
            }
            bos.flush();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Renders the throwable's stack trace as text; returns an empty string only if that rendering
     * fails.
     */
    public static String getStackElement(Throwable ex) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the ro.serialno property through reflection on android.os.SystemProperties.get. The
     * static method ignores the receiver argument, and any failure yields null.
     */
    private String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }
        return serial;
    }

    // 请求退出框
    public String exitGame(String str) {
        // Returns the raw reply, or null, without touching DialogUtil.noReply.
        LogUtil.getInstance(TAG).e("退出框 :https://sdkapi.gamecenter.example/sdkapi/popup/getlogoutpopup");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/popup/getlogoutpopup", str);
        LogUtil.getInstance(TAG).e("退出框 :https://sdkapi.gamecenter.example/sdkapi/popup/getlogoutpopup " + response);
        return response;
    }

    /**
     * Leaves DialogUtil.noReply unchanged. Returns null for no reply or JSON that does not parse,
     * otherwise the PushBean from the static ResultCode.loginPopup.
     */
    public PushBean loginPopup(String getdata) {
        LogUtil.getInstance(TAG).d("登陆弹窗请求: https://sdkapi.gamecenter.example/sdkapi/popup/getloginpopup");
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/popup/getloginpopup", getdata);
        if (response == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("登陆弹窗===返回 = " + json.toString());
            return ResultCode.loginPopup(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns a non-null ResultCode, left unfilled when there is no reply. The noReply flag
     * is not touched.
     */
    public ResultCode clickPopup(String getdata) {
        LogUtil.getInstance(TAG).e("弹窗点击记录: https://sdkapi.gamecenter.example/sdkapi/popup/readpopup");
        // 发送请求
        String response = doRequest("https://sdkapi.gamecenter.example/sdkapi/popup/readpopup", getdata);
        ResultCode result = new ResultCode();
        if (response == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(response);
            LogUtil.getInstance(TAG).d("弹窗点击===返回 = " + json.toString());
            result.clickPopup(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
