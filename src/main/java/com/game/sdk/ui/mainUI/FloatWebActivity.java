/*
 * Activity hosting a WebView for SDK web pages; its intent extras choose the orientation (isLand),
 * the window style (ispay, isCenter) and the url. The page talks back to the SDK through an IX
 * object built with this Activity and the WebView. The back key steps through the page history
 * before closing, and closing saves the click counts and destroys the WebView.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.GameSDKApi;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.ClickCountUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 网页界面：个人中心、支付页、协议页等，页面通过 IX 与 SDK 交互
 */
public class FloatWebActivity extends Activity {
    private static final String TAG = "-----FloatWebActivity-----";

    /**
     * Name under which the page reaches IX.
     */
    public static final String JS_NAME = "IX";

    private WebView mWebView;

    /**
     * 全屏打开一个网页
     * @param isLand "true" landscape, "false" portrait, anything else follows the game
     */
    public static void jump(Activity activity, String url, String isLand) {
        // jump never sets ispay or isCenter, so pages opened this way always get the full-screen
        // hold window.
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("isLand", isLand);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Orientation is requested before the content view is set; e.g. a null isLand, as
        // FloatManager sends it, falls through to setOrientation.
        String isLand = intent.getStringExtra("isLand");
        if ("true".equals(isLand)) {
            GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("false".equals(isLand)) {
            GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            GameSDKApi.setOrientation(this);
        }
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_float_web"));

        // The pay page is a centred dialog, the user centre a panel at the screen's edge, every
        // other page (protocol, security links, jump) fills the screen.
        String isCenter = intent.getStringExtra("isCenter");
        // ispay is checked first, so an intent carrying both ispay and isCenter "true" gets the
        // pay window.
        if (intent.getBooleanExtra("ispay", false)) {
            GameSDKApi.getInstance(this).getWindow(this, 20);
        } else if ("true".equals(isCenter)) {
            GameSDKApi.getInstance(this).getWebWindow(this);
        } else {
            GameSDKApi.getInstance(this).getHoldWindow(this);
        }

        mWebView = (WebView) findViewById(MResource.getIdentifier(this, "id", "wv_content"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links stay inside this page instead of opening the browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The bridge is added before loadUrl so that the first page loaded can already reach it.
        IX ix = new IX(this);
        ix.setWebView(mWebView);
        mWebView.addJavascriptInterface(ix, JS_NAME);

        String url = intent.getStringExtra("url");
        LogUtil.getInstance(TAG).d("url = " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // With no history left, the back key closes the Activity, which then runs onDestroy.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 退出悬浮球页面时存入点击数据
        ClickCountUtil.savePoint(this);
        // Click counts are saved on every close, whichever window style the page used.
        mWebView.destroy();
        super.onDestroy();
    }
}
