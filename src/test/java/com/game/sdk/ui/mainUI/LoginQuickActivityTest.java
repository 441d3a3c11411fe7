/*
 * Tests quick registration, reached from the phone screen's ll_quick_back link. LoginQuickActivity
 * proposes an account name, rates the typed password and registers it; LoginQuickResultActivity
 * then enters the game or opens the phone-binding page. register keeps the proposed name so tests
 * can compare it with the user the listener receives. One test breaks TLS for a single click to
 * check that a failed request can be retried.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.util.Tip;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginQuickActivityTest extends LoginScreens {

	/**
	 * Account name proposed by the quick screen, set by register and compared against
	 * success.username.
	 */
	private String account;

	/** From the phone screen to quick registration, with a password typed and registered. */
	private LoginQuickResultActivity register(String pwd) {
		click(showLogin(LoginPhoneActivity.class), "ll_quick_back");
		LoginQuickActivity q = open(LoginQuickActivity.class);
		account = this.<EditText>view(q, "et_account").getText().toString();
		assertFalse(account.isEmpty());
		type(q, "et_pwd", pwd);
		click(q, "btn_login");
		return open(LoginQuickResultActivity.class);
	}

	@Test
	public void quickRegistrationShowsStrengthAndEntersTheGame() {
		click(showLogin(LoginPhoneActivity.class), "ll_quick_back");
		LoginQuickActivity q = open(LoginQuickActivity.class);
		TextView strength = view(q, "yxf_pwd_strong");
		Button btn = view(q, "btn_login");
		type(q, "et_pwd", "abcdef");
		// The label updates as each value is typed: six lowercase letters, then six characters
		// mixing case and digits, then ten such characters give the three ratings in turn.
		assertEquals("弱", strength.getText().toString());
		type(q, "et_pwd", "Abc123");
		assertEquals("中", strength.getText().toString());
		type(q, "et_pwd", "Abcdef1234");
		assertEquals("强", strength.getText().toString());
		assertTrue(btn.isEnabled());
		String acc = this.<EditText>view(q, "et_account").getText().toString();
		click(q, "btn_login");
		LoginQuickResultActivity r = open(LoginQuickResultActivity.class);
		assertEquals(acc, this.<TextView>view(r, "tv_pwd_email_name_value").getText().toString());
		assertEquals("进入游戏", this.<Button>view(r, "btn_login").getText().toString());
		click(r, "btn_login");
		waitForLogin();
		assertEquals(acc, success.username);
	}

	@Test
	public void aFailedRequestLetsThePlayerTryAgain() throws Exception {
		click(showLogin(LoginPhoneActivity.class), "ll_quick_back");
		LoginQuickActivity q = open(LoginQuickActivity.class);
		type(q, "et_pwd", "Abc12345");
		// the network fails: no server is trusted
		SSLSocketFactory network = HttpsURLConnection.getDefaultSSLSocketFactory();
		SSLContext failing = SSLContext.getInstance("TLS");
		failing.init(null, new TrustManager[0], null);
		HttpsURLConnection.setDefaultSSLSocketFactory(failing.getSocketFactory());
		try {
			click(q, "btn_login");
		} finally {
			// The default factory is static for the whole JVM, so it is restored in finally;
			// otherwise the retry below and later tests would fail the same way.
			HttpsURLConnection.setDefaultSSLSocketFactory(network);
		}
		assertEquals(Tip.NET_WORSE, ShadowToast.getTextOfLatestToast());
		// The button is enabled again after the failure, and the retry with the normal factory
		// reaches the result screen.
		assertTrue(this.<Button>view(q, "btn_login").isEnabled());
		click(q, "btn_login");
		open(LoginQuickResultActivity.class);
	}

	@Test
	public void bindPhoneLinkLogsInAndOpensTheBindingPage() {
		LoginQuickResultActivity r = register("Abc12345");
		TextView text = view(r, "yxf_regis_succ_text");
		Spanned s = (Spanned) text.getText();
		// The first clickable span in the success text is the bind-phone link; calling its onClick
		// directly logs in and starts FloatWebActivity.
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(text);
		waitForLogin();
		assertEquals(account, success.username);
		Intent web = started(FloatWebActivity.class);
		assertTrue(web.getStringExtra("url").endsWith("/oauth/user/bind_phone/1"));
		// clickBinding is static and is reset in startGame; the test checks that it is false again
		// once the link has been handled.
		assertFalse(LoginQuickResultActivity.clickBinding);
	}
}
