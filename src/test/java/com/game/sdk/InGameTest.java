/*
 * Checks what a game sees once a player is logged in: role reports, the pay entry and pay page,
 * the float ball with its red point and shake gesture, and the user-centre page's JavaScript
 * bridge. Most tests click the float ball to get a FloatWebActivity Intent, build that Activity,
 * and call the IX object the page registered under FloatWebActivity.JS_NAME the way page script
 * would. Results are read from the game's decor view, started Intents, toasts, dialogs, shared
 * preferences and SDKAppService statics.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.ClipboardManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Tip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

public class InGameTest extends InGameBase {

    /**
     * The float ball and red point are attached to the game's window, so they are looked up from
     * its decor view.
     */
    private View decor(int id) {
        return game.getWindow().getDecorView().findViewById(id);
    }

    /**
     * Robolectric's WebView shadow returns the object FloatWebActivity registered under that name.
     */
    private static IX bridge(FloatWebActivity page) {
        return (IX) shadowOf((WebView) page.findViewById(R.id.wv_content)).getJavascriptInterface(FloatWebActivity.JS_NAME);
    }

    @Test
    public void roleReportGoesToSuccessOrErrorByTheServersCodeAlsoFromTheTestScreen() {
        RoleInfo role = new RoleInfo();
        role.setRoleID("r1");
        role.setRoleName("剑客");
        role.setServerID("s1");
        final List<String> results = new ArrayList<>();
        // Records each callback as text, so the final list shows both order and path: the code on
        // success, the msg on error.
        onRoleListener roleListener = new onRoleListener() {
            @Override
            public void onSuccess(RolecallBack back) {
                results.add("ok " + back.code);
            }

            @Override
            public void onError(RolecallBack back) {
                results.add("error " + back.msg);
            }
        };
        // the init report comes before any login
        sdk.getRoleInfo(game, role, Constants.TYPE_INIT_SUCCESS, roleListener);
        until(() -> results.size() == 1);
        loginToGame("player01", "pwd10001");
        sdk.getRoleInfo(game, role, Constants.TYPE_ENTER_GAME, roleListener);
        until(() -> results.size() == 2);
        // An unknown report type, here 9, ends in onError.
        sdk.getRoleInfo(game, role, 9, roleListener);
        until(() -> results.size() == 3);
        assertEquals(List.of("ok 0", "ok 0", "error 上报类型错误"), results);

        // the test screen: each button reports its type
        GetInfoActivity screen = Robolectric.buildActivity(GetInfoActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.roleid)).setText("r7");
        ((EditText) screen.findViewById(R.id.role_name)).setText("法师");
        ((EditText) screen.findViewById(R.id.service_id)).setText("s2");
        // The five button sends a report; the result text shown in info carries a code of 0 and
        // trackingId 5.
        screen.findViewById(R.id.five).performClick();
        TextView info = screen.findViewById(R.id.info);
        until(() -> info.getText().toString().contains("RoleResult{code=0"));
        assertTrue(info.getText().toString().contains("\"trackingId\":5"));
    }

    @Test
    public void payChecksInputOpensThePayPageAndThePageReportsToTheGame() {
        final List<PayResult> results = new ArrayList<>();
        // Every pay status the page reports is appended to results.
        GameSDKApi.setOnPayStatusChanged(results::add);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roleId", "r1");
        params.put("serverId", "s1");
        params.put("productName", "钻石");
        params.put("productDesc", "60钻石");
        params.put("attach", "a1");
        params.put("sign", "sg");
        params.put("uId", "10001");
        params.put("money", "6");
        // Before login showPay only shows a toast and opens nothing.
        sdk.showPay(game, params);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        loginToGame("player01", "pwd10001");
        // A missing money value and a non-numeric one give the same toast; ShadowToast.reset makes
        // the second check see a new toast instead of the earlier one.
        params.remove("money");
        sdk.showPay(game, params);
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        params.put("money", "6元");
        ShadowToast.reset();
        sdk.showPay(game, params);
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());
        params.put("money", "6");
        // The product name is checked after the money; the ball stays because no page opened.
        params.remove("productName");
        sdk.showPay(game, params);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        assertNotNull(decor(R.id.tv_float_ball));

        // each value stays one path segment of the pay page's URL
        params.put("productName", "钻石 x10/#1?");
        sdk.showPay(game, params);
        Intent pay = lastStarted();
        // The path order is serverId, roleId, money, attach, productName, productDesc, sign, uId.
        // Each value is percent-encoded: the space becomes %20, the slash %2F, the hash %23 and
        // the question mark %3F, so none splits the path or starts a fragment or query.
        assertEquals("https://pay-sdk.example/cp/s1/r1/6/a1/%E9%92%BB%E7%9F%B3%20x10%2F%231%3F/60%E9%92%BB%E7%9F%B3/sg/10001",
                pay.getStringExtra("url"));
        // Opening the pay page removes the float ball.
        assertNull(decor(R.id.tv_float_ball));
        // The page loads exactly the url extra it was started with.
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, pay).setup().get();
        assertEquals(pay.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // Status 0 maps to PAY_SUCCESS and 2 to PAY_CANCEL, each carrying the order id that was
        // passed in.
        bridge(page).onPayStatusChange("o-1", "0");
        bridge(page).onPayStatusChange("o-1", "2");
        assertEquals(2, results.size());
        assertEquals(OnPayStatusChanged.PAY_SUCCESS, results.get(0).getStatus());
        assertEquals("o-1", results.get(0).getOrder());
        assertEquals(OnPayStatusChanged.PAY_CANCEL, results.get(1).getStatus());
    }

    @Test
    public void floatBallOpensUserCentreIsHiddenByThePageAndComesBackWithAShake() throws Exception {
        loginToGame("player01", "pwd10001");
        View redPoint = decor(R.id.iv_red_point);
        // The red point is set asynchronously after login, so the test waits for it.
        until(() -> redPoint.getVisibility() == View.VISIBLE);

        decor(R.id.tv_float_ball).performClick();
        Intent centre = lastStarted();
        assertEquals(FloatWebActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(Constants.WEBVIEWURL, centre.getStringExtra("url"));
        // The controller is kept so that the page can be destroyed later, which is when its click
        // counts are saved.
        ActivityController<FloatWebActivity> pageController = Robolectric.buildActivity(FloatWebActivity.class, centre).setup();
        FloatWebActivity page = pageController.get();
        assertEquals(Constants.WEBVIEWURL, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // userEven counts one click under the key message; hideRedPoint hides the game's red point
        // from inside the page.
        bridge(page).userEven("message");
        bridge(page).hideRedPoint();
        assertEquals(View.GONE, redPoint.getVisibility());

        // Hiding the ball first asks for confirmation; confirming removes the ball and finishes
        // the page.
        bridge(page).setFloatBallShowStatus();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(decor(R.id.tv_float_ball));
        assertTrue(page.isFinishing());
        // the page's clicks are saved for the account when it closes
        pageController.pause().stop().destroy();
        // The preferences file is point_ plus the user id, and the count is 1 from the single
        // userEven call above.
        assertEquals(1, game.getSharedPreferences("point_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE)
                .getInt("message", 0));
        // The newest dialog is the tip holding tv_tip_none, and while it shows, showFloatView adds
        // no ball.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip.findViewById(R.id.tv_tip_none));
        assertTrue(tip.isShowing());
        sdk.showFloatView();
        assertNull(decor(R.id.tv_float_ball));

        SensorManager manager = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Two accelerometer readings with real time between them, first at rest and then 200 on
        // every axis; this jump counts as a shake, which closes the tip and brings the ball back.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build());
        Thread.sleep(100);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{200, 200, 200}).build());
        assertFalse(tip.isShowing());
        assertNotNull(decor(R.id.tv_float_ball));
    }

    /** The page calls the bridge on a thread of its own. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        idle();
    }

    @Test
    public void userCentreCallsFromThePagesThreadReachTheUiAndLeaveOnlyForBrowsablePages() throws Exception {
        loginToGame("player01", "pwd10001");
        decor(R.id.tv_float_ball).performClick();
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, lastStarted()).setup().get();
        IX ix = bridge(page);
        // A one-element array lets the anonymous WebView record which thread goBack ran on.
        final Thread[] backOn = new Thread[1];
        WebView web = new WebView(page) {
            @Override
            public boolean canGoBack() {
                return true;
            }

            @Override
            public void goBack() {
                backOn[0] = Thread.currentThread();
            }
        };
        page.addContentView(web, new ViewGroup.LayoutParams(1, 1));
        // Points the bridge at the overriding WebView so that its goBack call can be observed.
        ix.setWebView(web);
        fromPage(ix::webviewGoBack);
        // webviewGoBack was called from another thread, yet goBack ran on the main looper's
        // thread.
        assertSame(Looper.getMainLooper().getThread(), backOn[0]);

        // exitGame shows an AlertDialog carrying the text the page passed.
        fromPage(() -> ix.exitGame("确定退出？"));
        assertEquals("确定退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // only code 3 is a security prompt
        fromPage(() -> ix.showSafetyDialog("{\"code\":0}"));
        // For code 0 a SafeDialog is built but never shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SafeDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The intent-scheme URI names a selector and a component inside the SDK. The Intent that
        // leaveWebview starts carries CATEGORY_BROWSABLE and no selector, so it can only resolve
        // to Activities that accept browsable Intents.
        ix.leaveWebview("intent:#Intent;action=android.intent.action.VIEW;SEL;component=com.game.sdk/.ui.mainUI.LoginPwdActivity;end");
        assertTrue(lastStarted().hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(lastStarted().getSelector());
    }

    @Test
    public void userCentrePageGetsTheSessionCountsClicksCopiesAndReachesServiceAndApps() throws Exception {
        loginToGame("player01", "pwd10001");
        decor(R.id.tv_float_ball).performClick();
        IX ix = bridge(Robolectric.buildActivity(FloatWebActivity.class, lastStarted()).setup().get());

        // getBaseData returns a JSON string built from the session; token is the user's memkey and
        // gameid is the game id the SDK read at start.
        JSONObject base = new JSONObject(ix.getBaseData());
        assertEquals(SDKAppService.yxfUserInfo.memkey, base.getString("token"));
        assertEquals("player01", base.getString("username"));
        assertEquals("2001", base.getString("gameid"));
        assertEquals("yes", base.getString("isAutoLogin"));
        // setAutoLogin changes what getBaseData reports, and after a logout and restart it leaves
        // SDKAppService.isAutomatic false.
        ix.setAutoLogin("no");
        assertEquals("no", new JSONObject(ix.getBaseData()).getString("isAutoLogin"));
        sdk.LoginOut(false);
        GameSDKApi.getInstance(game);
        assertFalse(SDKAppService.isAutomatic);

        // The static counter is compared with its own value before the click.
        int service = SDKAppService.click_service;
        ix.userEven("service");
        assertEquals(service + 1, SDKAppService.click_service);

        // onClipboard writes the text to the clipboard service and shows the Tip.COPY_SUCC toast.
        ix.onClipboard("KF-1");
        assertEquals(Tip.COPY_SUCC, ShadowToast.getTextOfLatestToast());
        assertEquals("KF-1", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // A phone entry opens the dialer with a tel uri; it does not place the call.
        ix.onCustomerService("{\"type\":\"phone\",\"value\":\"4000000000\"}");
        Intent dial = lastStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // An uninstalled package answers the string false. Installing it with one signature and a
        // resolvable launcher Activity makes both checks answer true and lets openApp start it.
        assertEquals("false", ix.isAppAvailable("com.example.other"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.enabled = true;
        other.signatures = new Signature[] {new Signature("0102")};
        shadowOf(game.getPackageManager()).installPackage(other);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(other.packageName);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = other.packageName;
        main.activityInfo.name = "Main";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(launch, main);
        assertEquals("true", ix.isAppAvailable(other.packageName));
        assertEquals("true", ix.isContainsPackageName(other.packageName));
        ix.openApp(other.packageName);
        assertEquals(other.packageName, lastStarted().getComponent().getPackageName());

        // MD5 and SHA1 of the certificate bytes 01 02
        assertEquals("0cb988d042a7f28dd5fe2b55b3f5ac7a", ix.getsignMD5String_pack(other.packageName));
        assertEquals("0ca623e2855f2c75c842ad302fe820e41b4d197d", ix.getsignSHA1String_pack(other.packageName));
        // An unknown package gives an empty string, not an exception.
        assertEquals("", ix.getsignMD5String_pack("com.example.missing"));
    }
}
