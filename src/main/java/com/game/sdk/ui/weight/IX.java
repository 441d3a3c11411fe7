/*
 * Gives a web page running in a WebView a set of methods, each marked @JavascriptInterface, that
 * it can call. Through them the page reads the logged-in session and device data, reports clicks
 * and payment outcomes, opens other apps, shares, downloads, and closes or logs out of the hosting
 * Activity. Nearly every call works through the Activity passed to the constructor, so that
 * Activity must still be alive when the page calls in. Shared state lives in static fields of
 * SDKAppService and GameSDKApi and in the "config" SharedPreferences file, which getBaseData and
 * setAutoLogin both use under the key is_auto_login. Calls arrive on the bridge's own thread, so
 * work on views or dialogs is posted to the UI or WebView thread.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.download.DownloadBean;
import com.game.sdk.download.DownloadM;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one Activity; webviewGoBack does nothing until setWebView has supplied the
 * WebView.
 */
public class IX {
    private Activity instance;
    private static final String TAG = "ix_log";
    /**
     * Null until setWebView is called; only webviewGoBack reads it.
     */
    private WebView mWebView;


    public IX(Activity instance) {
        this.instance = instance;
    }

    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
    }




    @JavascriptInterface
    public String getBaseData() {
        // A missing key reads as "", so auto-login is reported as "yes" only when the stored text
        // is exactly "yes"; anything else becomes "no".
        SharedPreferences sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);
        String is_auto_login = sp.getString("is_auto_login", "");
        boolean isAutoLogin = "yes".equals(is_auto_login);
        JSONObject json = new JSONObject();
        // With org.json, putting a null value removes the key, so a null field leaves its key out.
        // If a put throws, the keys added so far stay and the partial object is still returned.
        try {
            json.put("token", SDKAppService.yxfUserInfo.memkey);
            json.put("userId", SDKAppService.yxfUserInfo.uid);
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("gameUsername",SDKAppService.gameUserInfo.gameUsername);
            json.put("gameUserid",SDKAppService.gameUserInfo.gameUserid);
            json.put("gameid", SDKAppService.gameid);
            json.put("agent", SDKAppService.agentid);
            json.put("imeil", SDKAppService.dm.getImeil());
            json.put("isAutoLogin", isAutoLogin ? "yes" : "no");
            json.put("version", Constants.SDK_VERSION_CODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the payload carries the session token, so it is not written to the log
        LogUtil.getInstance(TAG).d("getBaseData json built");
        return json.toString();
    }

    @JavascriptInterface
    public void onClipboard(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(message);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, message));
        }
        // The toast is shown after either branch, so the page gets the same feedback on every API
        // level.
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    @JavascriptInterface
    public void onChangeUserAvatar() {

    }

    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            // Expects an object such as {"type":"qq","value":"..."}. A missing or null field
            // becomes "", an unknown type does nothing, and malformed JSON is only printed.
            JSONObject json = new JSONObject(jsonString);
            String type = json.isNull("type") ? "" : json.getString("type");
            String value = json.isNull("value") ? "" : json.getString("value");
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, value);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, value);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);
    }

    @JavascriptInterface
    public void onCloseView() {
        instance.finish();
    }

    @JavascriptInterface
    public void userEven(String text) {
        LogUtil.getInstance(TAG).d("userEven text==" + text);
        // Each known event name bumps its own static counter in SDKAppService; any other text is
        // logged and ignored. The counters are shared by every bridge instance.
        if ("packages".equals(text)) {
            SDKAppService.click_packages++;
        } else if ("pay".equals(text)) {
            SDKAppService.click_pay++;
        } else if ("floatball".equals(text)) {
            SDKAppService.click_floatball++;
        } else if ("account".equals(text)) {
            SDKAppService.click_account++;
        } else if ("message".equals(text)) {
            SDKAppService.click_message++;
        } else if ("strategy".equals(text)) {
            SDKAppService.click_strategy++;
        } else if ("service".equals(text)) {
            SDKAppService.click_service++;
        }
    }

    @JavascriptInterface
    public void setAutoLogin(String text) {
        LogUtil.getInstance(TAG).d("setAutoLogin text==" + text);
        // Any text is stored exactly as given, but only "yes" turns the in-memory flag on. The
        // flag changes at once, while apply() writes to disk in the background.
        SharedPreferences sp = instance.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("is_auto_login", text);
        SDKAppService.isAutomatic = "yes".equals(text);
        editor.apply();
    }
    @JavascriptInterface
    public void leaveWebview(String value){
        try {
            Intent intent = Intent.parseUri(value, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 检测对应应用是否已经安装
     *
     * @return true 已安装，否则false
     */
    @JavascriptInterface
    public String isBuffAvailable() {
        // Returns the strings "true" or "false" rather than a boolean; the other availability
        // checks below follow the same pattern.
        if(KeFuUtil.isBuffAvailable(instance)){
            return "true";
        }else{
            return "false";
        }
    }

    //开启buff应用
    @JavascriptInterface
    public void openBuffApp(){
        KeFuUtil.openBuffApp(instance);
    }

    //通过包名打开应用
    @JavascriptInterface
    public void openAppForPackageName(String pack){
        KeFuUtil.openAppForPackageName(instance,pack);
    }

    //开启Buff商品详情页
    @JavascriptInterface
    public void openBuffGameInfoActivity(String classifygameId){
        KeFuUtil.openBuffGameInfoActivity(instance,classifygameId);
    }

    //通过包名判断应用是否可用
    @JavascriptInterface
    public String isAppAvailable(String packageName){
        if(KeFuUtil.isAppAvailable(instance,packageName)){
            return "true";
        }else{
            return "false";
        }
    }

    //通过包名判断应用是否已经安装
    @JavascriptInterface
    public String isContainsPackageName(String packageName){
        if(KeFuUtil.isContainsPackageName(instance,packageName)){
            return "true";
        }else{
            return "false";
        }
    }

    //检测守护应用是否已安装
    @JavascriptInterface
    public String isGuardianAvailable(){
        // Same check as isContainsPackageName, but on a fixed package name.
        if(KeFuUtil.isContainsPackageName(instance,"com.anjiu.guardian")){
            return "true";
        }else{
            return "false";
        }
    }

    //通过传入包名打开应用
    @JavascriptInterface
    public void openApp(String packageName){
        KeFuUtil.openApp(instance,packageName);
    }

    //通过传入包名和类名打开应用的指定页面
    @JavascriptInterface
    public void openAppActivity(String packageName,String className){
        KeFuUtil.openAppActivity(instance, packageName,className);
    }

    //分享到QQ
    @JavascriptInterface
    public void shareToQQFriend(String path){
        KeFuUtil.shareToQQFriend(instance,path);
    }

    //分享到微信
    @JavascriptInterface
    public void shareToWxFriend(String path){
        KeFuUtil.shareToWxFriend(instance,path);
    }

    //分享到朋友圈
    @JavascriptInterface
    public void shareToTimeLine(String path){
        // Unlike the two share methods above, this one wraps the path in a File before handing it
        // on.
        KeFuUtil.shareToTimeLine(instance,new File(path));
    }
    @JavascriptInterface
    public long gotoDownload(String url, String filename, String fileIcon) {
        // Returns whatever id goDown gives back for the started download.
        return DownloadM.getInstance(instance).goDown(url, filename);
    }

    @JavascriptInterface
    public String getDownloadProcess4Url(String url) {
        // Scans the whole download list. If several entries share the url, the last one's progress
        // wins; with no match the page gets "".
        String progress = "";
        for (DownloadBean bean : DownloadM.getInstance(instance).getDownloadLists()) {
            if (url.equals(bean.getUrl())) {
                progress = bean.getProgress();
            }
        }
        return progress;
    }

    @JavascriptInterface
    public String getsignMD5String_pack(String packageName) {
        // Returns the signature digest computed by SignUtils for the named package, and also
        // writes it to the error log. The methods below follow the same pattern, for SHA-1 and for
        // the host app's own package.
        String sign = SignUtils.getSign(instance,packageName);
        Log.e("sign_value","getsignMD5String_pack   "+ sign + "");
        return sign;
    }

    @JavascriptInterface
    public String getsignSHA1String_pack(String packageName) {
        String sha1 = SignUtils.getSHA1(instance,packageName);
        Log.e("sign_value sha1","getsignSHA1String_pack   "+ sha1 + "");
        return sha1;
    }

    @JavascriptInterface
    public String getsignMD5String() {
        String sign = SignUtils.getSign(instance);
        Log.e("sign_value", sign + "");
        return sign;
    }

    @JavascriptInterface
    public String getsignSHA1String() {
        String sha1 = SignUtils.getSHA1(instance);
        Log.e("sign_value sha1", sha1 + "");
        return sha1;
    }

    @JavascriptInterface
    public void jumpNewFullWebView(String url, String isLand) {
        // Appending "" turns a null url into the text "null" rather than passing null on.
        FloatWebActivity.jump(instance, url + "", isLand);
    }

    @JavascriptInterface
    public void onPayStatusChange(String order, String status) {
        Log.e(TAG, "onPayStatusChange() called with: order = [" + order + "], status = [" + status + "]");
        // Maps the page's status codes onto PayResult kinds: "0" is success, "1" fail, "2" cancel
        // and "3" other. Any other code, or no registered listener, reports nothing.
        if(GameSDKApi.sOnPayStatusChanged != null){
            switch (status){
                case "0":
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_SUCCESS,order));
                    break;
                case "1":
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_FAIL,order));
                    break;
                case "2":
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_CANCEL,order));
                    break;
                case "3":
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(OnPayStatusChanged.PAY_OTHER,order));
                    break;
            }
        }
    }
    @JavascriptInterface
    public void webviewGoBack() {
        if (null != mWebView) {
            // the page calls on the bridge's thread; the WebView is used on its own thread only
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void exitGame(final String dialogTips) {
        // dialogs are made on the UI thread, not on the bridge's
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                // setCancelable(false) means only the positive button closes the dialog. Pressing
                // it finishes the Activity, then logs out through the context held by GameSDKApi
                // rather than the Activity that was just finished.
                builder.setMessage(dialogTips + "").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        instance.finish();
                        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());//调用登出接口
                    }
                }).setCancelable(false).show();
            }
        });
    }

    @JavascriptInterface
    public void exitGame_now(String dialogTips) {
        // Does the same as the button in exitGame but with no dialog, and runs directly on the
        // bridge's thread.
        instance.finish();
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());//调用登出接口
    }

    @JavascriptInterface
    public void clear_token() {
        // Blanks the session fields in place, so a later getBaseData returns empty token, userId
        // and username.
        if (SDKAppService.yxfUserInfo != null){
            SDKAppService.yxfUserInfo.memkey = "";
            SDKAppService.yxfUserInfo.uid = "";
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    @JavascriptInterface
    public void setFloatBallShowStatus() {
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    @JavascriptInterface
    public void hideRedPoint(){
        FloatManager.getInstance(instance).hideRedPoint();
    }

    @JavascriptInterface
    public void invoke_android_log(String msg) {
        Log.e(TAG, msg + "");
    }

    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject jsonObject = new JSONObject();
        // A missing Activity yields "" rather than an empty JSON object.
        if (instance == null) return "";
        // If the package lookup throws, the exception is swallowed and the JSON built so far is
        // returned, possibly holding only packageName. Both version fields are sent as strings.
        try {
            String packageName = instance.getPackageName();
            jsonObject.put("packageName", packageName + "");
            PackageManager pm = instance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            jsonObject.put("versionCode", pi.versionCode + "");
            jsonObject.put("versionName", pi.versionName + "");
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void showToast(final String msg) {
        if (instance == null) return;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so it is bound to the main looper;
                // the toast appears 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
                    }
                }, 100);
            }
        });
    }

    @JavascriptInterface
    public void showSafetyDialog(final String datas) {
        // The raw string from the page is passed unchanged to SafeDialog, on the UI thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SafeDialog.show(instance,datas);
            }
        });
    }

    @JavascriptInterface
    public String XXX() {
        // Always returns "0".
        return "0";
    }
}
