package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.stub.StubServer;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.util.ClickCountUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/**
 * A game Activity with the SDK started against the stand-in, and a login as the password screen
 * makes it (NewLoginNet, then go_saveLoginSuccessData).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InGameBase {
    protected Activity game;
    protected GameSDKApi sdk;
    protected final List<LogincallBack> logins = new ArrayList<>();
    protected final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack callBack) {
            logins.add(callBack);
        }

        @Override
        public void loginError(LoginErrorMsg msg) {
        }
    };

    @Before
    public void startGame() {
        StubServer.start();
        StubServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        SDKAppService.logincallBack = null;
        ClickCountUtil.cleanAllPoint(null);
        SDKAppService.redNoticesCount = 0;
        SDKAppService.yxfUserInfo = null;
        GameSDKApi.sBitmap = null;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        game = controller.get();
        // a shake needs an accelerometer, there when the SDK starts
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameSDKApi.getInstance(game).LoginOut(false);
        // in the game's onCreate, as a game starts the SDK
        sdk = GameSDKApi.getInstance(game);
        controller.start().postCreate(null).resume().visible();
    }

    /** showLogin as the game calls it, then the password login's reply handled as LoginPwdActivity does. */
    protected NewLoginBean login(final String username, String password) {
        sdk.showLogin(game, true, listener);
        idle();
        final NewLoginBean[] reply = new NewLoginBean[1];
        NewLoginNet.callLoginWith_UserName_PWD(username, password, bean -> {
            reply[0] = bean;
            if (bean.getCode() != 0) {
                return;
            }
            GameUserInfo gameUserInfo = new GameUserInfo();
            gameUserInfo.gameUserid = bean.getData().getGameUserid();
            gameUserInfo.gameUsername = bean.getData().getGameUsername();
            YxfUserInfo yxfUserInfo = new YxfUserInfo();
            yxfUserInfo.username = username;
            yxfUserInfo.memkey = bean.getData().getToken();
            yxfUserInfo.cpMemkey = bean.getData().getCpToken();
            SDKAppService.gameUserInfo = gameUserInfo;
            SDKAppService.yxfUserInfo = yxfUserInfo;
            GameSDKApi.go_saveLoginSuccessData(game, bean.getData().getPopupStatus(), bean.getData().getCloseStatus());
        });
        until(() -> reply[0] != null);
        return reply[0];
    }

    protected void loginToGame(String username, String password) {
        login(username, password);
        until(() -> logins.size() == 1);
    }

    /** The Intent of the Activity started last. */
    protected Intent lastStarted() {
        return shadowOf(game.getApplication()).peekNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper while the SDK's pool threads work, until cond holds. */
    protected static void until(BooleanSupplier cond) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The showing dialog of that type, or null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        until(() -> shown(type) != null);
        return shown(type);
    }
}
