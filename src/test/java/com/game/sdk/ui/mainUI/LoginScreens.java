/*
 * Shared base for the login screen tests: it plays a game's host Activity that calls
 * GameSDKApi.showLogin with a listener, and a user who types into and clicks views found by
 * resource name. Activities started by the SDK are only recorded as Intents, so open takes the
 * next matching Intent and builds that Activity. until drives the main looper and its clock so
 * that background work and timers finish. startGame resets StubServer and static SDK flags before
 * each test, since those outlive a single test.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.stub.StubServer;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A game's host Activity that opens the SDK's login screens, and a user's hands on them. */
abstract class LoginScreens {

	Activity host;
	LogincallBack success;

	/**
	 * Only successful logins are recorded; a null success means the game was never told of a
	 * login.
	 */
	final OnLoginListener listener = new OnLoginListener() {
		@Override
		public void loginSuccess(LogincallBack logincallBack) {
			success = logincallBack;
		}

		@Override
		public void loginError(LoginErrorMsg errorMsg) {
		}
	};

	@Before
	public void startGame() {
		StubServer.start();
		StubServer.reset();
		// The inline executor runs AsyncTask work on the calling thread, so a request started by a
		// click completes without a separate worker.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		SDKAppService.isLogin = false;
		LoginQuickResultActivity.clickBinding = false;
		host = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		// a previous test's SDK instance holds that test's Activity
		GameSDKApi.getInstance(host).LoginOut(false);
	}

	@After
	public void logOut() {
		// Logging out after each test keeps this test's login from carrying into the next one
		// through the shared SDK instance.
		GameSDKApi.getInstance(host).LoginOut(false);
	}

	/** The game calls showLogin; returns the login screen that opens. */
	<T extends Activity> T showLogin(Class<T> screen) {
		// Cleared first so that a success from an earlier login in the same test is not mistaken
		// for this one.
		success = null;
		GameSDKApi.getInstance(host).showLogin(host, true, listener);
		return open(screen);
	}

	/** Logs out and starts the game again; auto false is the state after backing out of auto login. */
	<T extends Activity> T restart(Class<T> screen, boolean auto) {
		GameSDKApi.getInstance(host).LoginOut(false);
		GameSDKApi.getInstance(host);
		if (!auto) {
			// With auto true the flag is left as it was, so a saved login may go ahead by itself.
			SDKAppService.isAutomatic = false;
		}
		return showLogin(screen);
	}

	LoginPwdActivity pwdScreen() {
		click(showLogin(LoginPhoneActivity.class), "ll_pwd_back");
		return open(LoginPwdActivity.class);
	}

	/** Types the number, asks for an SMS code, types the code that the stand-in sent and logs in. */
	void smsLogin(Activity a, String phone) {
		type(a, "et_phone", phone);
		click(a, "bt_vetify");
		// lastCode is null until StubServer has issued a code for this number, so the send click
		// must come first.
		String code = StubServer.lastCode(phone);
		assertNotNull(code);
		type(a, "et_vetify", code);
		assertTrue(this.<Button>view(a, "btn_login").isEnabled());
		click(a, "btn_login");
	}

	void pwdLogin(Activity a, String username, String pwd) {
		type(a, "et_account", username);
		type(a, "et_pwd", pwd);
		click(a, "btn_login");
	}

	/** Opens the drop-down of saved logins and returns its list. */
	ListView savedList(Activity a) {
		click(a, "iv_userselect");
		// The drop-down is a PopupWindow outside the Activity's view tree, so its list is found
		// through the application's latest popup.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw.getContentView().findViewById(id("lv_pw"));
	}

	/** Waits for the next start of this Activity class (others are skipped) and runs it. */
	<T extends Activity> T open(Class<T> screen) {
		// setup() takes the built Activity through create, start and resume, so its views are
		// ready when it is returned.
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	Intent started(Class<?> screen) {
		final Intent[] found = new Intent[1];
		until(screen.getSimpleName() + " to start", () -> {
			Intent i;
			// Each pass drains the queue of started Intents; Intents for other classes are
			// consumed and dropped, so a later open for them will not find them.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Runs the main looper and the clock on until cond holds: background threads, timers, delays. */
	static void until(String what, BooleanSupplier cond) {
		// A wall-clock limit of 15 seconds. Each pass advances the looper clock by 100 ms and
		// sleeps 10 ms so that threads outside the looper can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void waitForLogin() {
		until("the game's loginSuccess", () -> success != null);
	}

	static int id(String name) {
		// Every view is named rather than referenced, and the name is turned into an id through
		// MResource at run time.
		return MResource.getIdentifier(RuntimeEnvironment.getApplication(), "id", name);
	}

	@SuppressWarnings("unchecked")
	<V extends View> V view(Activity a, String name) {
		return (V) a.findViewById(id(name));
	}

	void type(Activity a, String name, String text) {
		this.<EditText>view(a, name).setText(text);
	}

	void click(Activity a, String name) {
		view(a, name).performClick();
		// Idling the main looper after the click runs work it posted, such as toasts and activity
		// starts, before the test checks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String savedToken(String key, String value) {
		// Returns the token of the first saved entry whose field key equals value, or null if none
		// matches; the saved list is read again on each pass.
		for (int i = 0; i < TokenKit.getUserInfo(host).length(); i++) {
			JSONObject o = TokenKit.getUserInfo(host).optJSONObject(i);
			if (value.equals(o.optString(key))) {
				return o.optString("token");
			}
		}
		return null;
	}
}
