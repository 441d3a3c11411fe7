/*
 * Shared Robolectric fixture that gives each test a fresh game Activity with the SDK started the
 * way a game starts it, against StubServer. startGame clears the SDK's static session state first,
 * because the tests read those statics. The helpers log in through the SDK's own phone and
 * password screens and record successes in logins through listener. until, shown and awaitDialog
 * pump the main looper so that work the SDK posts from pool threads reaches the UI. Order matters:
 * startGame runs before every test, and open only finds screens after showLogin has queued them.
 */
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
import android.widget.EditText;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.stub.StubServer;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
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
 * A game Activity with the SDK started against the stand-in, and a login through the password screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InGameBase {
    /**
     * The game Activity, resumed and visible, whose decor view holds the float ball.
     */
    protected Activity game;
    protected GameSDKApi sdk;
    /**
     * Kept between login calls so that a later login types into the same screen; it is rebuilt
     * when null or finishing.
     */
    private Activity pwdScreen;
    /**
     * Every successful login callback in arrival order; loginToGame waits for the first one.
     */
    protected final List<LogincallBack> logins = new ArrayList<>();
    protected final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void loginSuccess(LogincallBack callBack) {
            logins.add(callBack);
        }

        // Errors are not recorded, so a failed login shows only as logins staying empty.
        @Override
        public void loginError(LoginErrorMsg msg) {
        }
    };

    @Before
    public void startGame() {
        StubServer.start();
        StubServer.reset();
        // AsyncTasks run on the calling thread, so tasks such as GetRedPointTask have finished
        // when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Clear the static session, click counts, red-notice count and exit ad bitmap so that one
        // test's login cannot carry into the next.
        SDKAppService.logincallBack = null;
        ClickCountUtil.cleanAllPoint(null);
        SDKAppService.redNoticesCount = 0;
        SDKAppService.yxfUserInfo = null;
        GameSDKApi.sBitmap = null;
        // The Activity is only created here, so the SDK starts between onCreate and onStart, as it
        // does in a game.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        game = controller.get();
        // a shake needs an accelerometer, there when the SDK starts
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // This first getInstance only logs out any session left in the statics; the instance the
        // tests hold is taken on the next line.
        GameSDKApi.getInstance(game).LoginOut(false);
        // in the game's onCreate, as a game starts the SDK
        sdk = GameSDKApi.getInstance(game);
        // Running the rest of the lifecycle makes the window visible so that the float ball can
        // attach to it.
        controller.start().postCreate(null).resume().visible();
    }

    /** showLogin as the game calls it, then the password screen: the account typed in and 登录 clicked. */
    protected void login(String username, String password) {
        // The phone-login screen opens first; its ll_pwd_back view switches to the password
        // screen, whose Intent open() then builds.
        if (pwdScreen == null || pwdScreen.isFinishing()) {
            sdk.showLogin(game, true, listener);
            // Lets the work posted by showLogin start the login screens before open reads the
            // started-Activity queue.
            idle();
            open(LoginPhoneActivity.class).findViewById(R.id.ll_pwd_back).performClick();
            pwdScreen = open(LoginPwdActivity.class);
        }
        ((EditText) pwdScreen.findViewById(R.id.et_account)).setText(username);
        ((EditText) pwdScreen.findViewById(R.id.et_pwd)).setText(password);
        pwdScreen.findViewById(R.id.btn_login).performClick();
        // Runs the login result posted to the main looper; results that cross threads need until
        // afterwards, as in loginToGame.
        idle();
    }

    /** Runs the newest started screen of that class; others (the permission screen) are skipped. */
    protected <T extends Activity> T open(Class<T> screen) {
        Intent started;
        // getNextStartedActivity removes each Intent it returns, so skipped screens are gone for
        // good; if no matching Intent is queued, started turns null and the loop throws.
        do {
            started = shadowOf(game.getApplication()).getNextStartedActivity();
        } while (!screen.getName().equals(started.getComponent().getClassName()));
        // setup runs create through resume so that the screen's views and click listeners exist.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    protected void loginToGame(String username, String password) {
        login(username, password);
        // Waits for exactly one success, so this helper works only for the first login in a test.
        until(() -> logins.size() == 1);
    }

    /** The Intent of the Activity started last. */
    protected Intent lastStarted() {
        // Peeking leaves the Intent queued, unlike the getNextStartedActivity call in open.
        return shadowOf(game.getApplication()).peekNextStartedActivity();
    }

    protected static void idle() {
        // Runs only tasks that are already due; delayed posts and pool-thread results need until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper while the SDK's pool threads work, until cond holds. */
    protected static void until(BooleanSupplier cond) {
        // Gives a 15-second real-time budget. Each round advances looper time by 100 ms so delayed
        // posts fire, then sleeps 5 ms so pool threads can work.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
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
        // fail throws AssertionError, which ends the test here.
        fail("timed out");
    }

    /** The showing dialog of that type, or null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        // getShownDialogs also lists dialogs that were dismissed later, hence the isShowing check;
        // the first showing match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        // shown is called again because until yields only a boolean.
        until(() -> shown(type) != null);
        return shown(type);
    }
}
