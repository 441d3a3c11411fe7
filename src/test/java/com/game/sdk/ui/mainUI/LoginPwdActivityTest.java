/*
 * Tests the account and password screen. A successful login saves the account, so the
 * saved-account drop-down can log in again with its token. A wrong password shows the server's
 * message in a dialog and clears that saved token.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginPwdActivityTest extends LoginScreens {

	@Test
	public void passwordLoginThenTheSavedAccountListLogsInWithTheToken() {
		pwdLogin(pwdScreen(), "player01", "pwd10001");
		waitForLogin();
		assertEquals("player01", success.username);
		LoginPwdActivity b = restart(LoginPwdActivity.class, false);
		assertEquals("player01", this.<EditText>view(b, "et_account").getText().toString());
		ListView list = savedList(b);
		TextView row = list.getAdapter().getView(0, null, list).findViewById(id("tv_username"));
		assertEquals("player01", row.getText().toString());
		list.performItemClick(null, 0, 0);
		// A saved account fills the password field with a fixed mask rather than the password, and
		// the login that follows still succeeds as player01.
		assertEquals("******", this.<EditText>view(b, "et_pwd").getText().toString());
		click(b, "btn_login");
		waitForLogin();
		assertEquals("player01", success.username);
	}

	@Test
	public void wrongPasswordShowsTheServerMessageAndClearsTheSavedToken() {
		pwdLogin(pwdScreen(), "player01", "pwd10001");
		waitForLogin();
		assertFalse(savedToken("username", "player01").isEmpty());
		LoginPwdActivity b = restart(LoginPwdActivity.class, false);
		type(b, "et_pwd", "wrong-pass");
		click(b, "btn_login");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("密码错误", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		// The saved entry is still found, but its token is now empty; the password field is
		// cleared as well.
		assertEquals("", savedToken("username", "player01"));
		assertEquals("", this.<EditText>view(b, "et_pwd").getText().toString());
		assertNull(success);
	}
}
