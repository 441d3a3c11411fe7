/*
 * Tests the forgotten-password flow, which starts from the password screen's forget button and
 * passes through ForgetChoseActivity, ForgetPwdActivity and ForgetPwdPhoneActivity. forgetScreen
 * reaches the captcha form and checks the forget-password click counter in SDKAppService. recover
 * runs a full reset and then proves the new password by logging in with the LoginScreens helpers.
 * Codes are read back from StubServer by the key or address they were issued for, so each lookup
 * must come after the request that produced that code.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.game.sdk.SDKAppService;
import com.game.sdk.stub.StubServer;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends LoginScreens {

	private ForgetPwdActivity forgetScreen() {
		click(pwdScreen(), "bt_forget");
		// The counter is static and carries over between tests, so it is read just before the
		// click and only the increment is asserted.
		int before = SDKAppService.click_forgetPass;
		click(open(ForgetChoseActivity.class), "tv_forget_pwd");
		assertEquals(before + 1, SDKAppService.click_forgetPass);
		return open(ForgetPwdActivity.class);
	}

	/** 忘记密码 -> captcha -> 短信验证码 -> the code sent to codeAddress + a new password -> 确认修改 -> login. */
	private ForgetPwdPhoneActivity recover(String username, String codeAddress) {
		ForgetPwdActivity f = forgetScreen();
		// The captcha is issued under the activity's long commitKey, so its string form fetches
		// the answer from StubServer. until waits because the image request finishes in the
		// background.
		String key = String.valueOf((long) ReflectionHelpers.getField(f, "commitKey"));
		until("the captcha image", () -> StubServer.lastCode(key) != null);
		type(f, "username", username);
		type(f, "et_code", StubServer.lastCode(key));
		click(f, "submit");
		ForgetPwdPhoneActivity p = open(ForgetPwdPhoneActivity.class);
		// No code exists for codeAddress until bt_vetify sends one, so this click must come before
		// the lookup on the next line.
		click(p, "bt_vetify");
		type(p, "et_vetify", StubServer.lastCode(codeAddress));
		type(p, "et_pwd", "newpass01");
		click(p, "btn_login");
		assertEquals(Tip.PASSWORD_RESET_SUCC, ShadowToast.getTextOfLatestToast());
		LoginPwdActivity login = open(LoginPwdActivity.class);
		pwdLogin(login, username, "newpass01");
		waitForLogin();
		assertEquals(username, success.username);
		return p;
	}

	@Test
	public void recoveryByCaptchaAndSmsSetsANewPasswordThatLogsIn() {
		// For player01, whose code goes to a phone number, rl_in_title_two is GONE; in the email
		// case below it is VISIBLE.
		assertEquals(View.GONE, view(recover("player01", "13800000001"), "rl_in_title_two").getVisibility());
	}

	@Test
	public void recoveryOfAnAccountWithOnlyAnEmailSendsTheCodeThere() {
		assertEquals(View.VISIBLE, view(recover("player04", "player04@mail.example"), "rl_in_title_two").getVisibility());
	}

	@Test
	public void emptyUsernameAndShortCaptchaShowTheirTipWithoutARequest() {
		ForgetPwdActivity f = forgetScreen();
		click(f, "submit");
		assertEquals(Tip.USERNAME_EMPTY, ShadowToast.getTextOfLatestToast());
		type(f, "username", "player01");
		type(f, "et_code", "123");
		click(f, "submit");
		assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
		// No dialog appears, which shows that both checks stop before any request is made.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void otherChoicesLeadToPhoneLoginAndCloseReturnsToPasswordLogin() {
		click(pwdScreen(), "bt_forget");
		int name = SDKAppService.click_forgetName, all = SDKAppService.click_forgetPassAndName;
		click(open(ForgetChoseActivity.class), "tv_forget_name");
		started(LoginPhoneActivity.class);
		// A fresh chooser is set up directly because the first one has already moved on to
		// LoginPhoneActivity.
		click(Robolectric.setupActivity(ForgetChoseActivity.class), "tv_forget_all");
		started(LoginPhoneActivity.class);
		assertEquals(name + 1, SDKAppService.click_forgetName);
		assertEquals(all + 1, SDKAppService.click_forgetPassAndName);
		ForgetChoseActivity c = Robolectric.setupActivity(ForgetChoseActivity.class);
		click(c, "iv_finish");
		started(LoginPwdActivity.class);
		assertTrue(c.isFinishing());
	}
}
