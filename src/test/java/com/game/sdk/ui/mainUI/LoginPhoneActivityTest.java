/*
 * Tests the phone-number login screen: SMS and voice codes, picking among several accounts behind
 * one number, the saved-number drop-down, automatic login on restart, and refusals from the
 * server. Each test starts from showLogin and usually ends in waitForLogin, checking
 * success.username from the listener. Server behaviour is set through StubServer.config() before
 * the screen acts; for example, a username added to securityPrompt gets refused. In these tests
 * 13900000002 leads to the picker with player02 and player03, while 13800000001 logs straight in
 * as player01.
 */
package com.game.sdk.ui.mainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.stub.StubServer;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest extends LoginScreens {

	@Test
	public void aPhoneWithSeveralAccountsPicksOneOnTheSelectionScreen() {
		LoginPhoneActivity a = showLogin(LoginPhoneActivity.class);
		// an earlier login of another number on this device, with auto login on
		TokenKit.saveUserInfo(host, "player01", "13800000001", "pt1");
		// With isAutomatic on and a saved entry for a different number, the SMS login of
		// 13900000002 still leads to the account picker instead of logging straight in.
		SDKAppService.isAutomatic = true;
		smsLogin(a, "13900000002");
		LoginGameSeleAccActivity s = open(LoginGameSeleAccActivity.class);
		assertTrue(a.isFinishing());
		NumberThreePickerView picker = view(s, "picker");
		// The picker's middle child holds the selected row and child 2 is the row below it, so
		// clicking child 2 moves the selection from player02 to player03.
		assertEquals("player02", ((TextView) picker.getChildAt(1)).getText().toString());
		picker.getChildAt(2).performClick(); // the next row
		assertEquals("player03", ((TextView) picker.getChildAt(1)).getText().toString());
		click(s, "btn_login");
		waitForLogin();
		assertEquals("player03", success.username);
		// The last phone login record keeps the chosen account under select_username.
		assertEquals("player03", TokenKit.getLastLoginInfo(host, "phone").optString("select_username"));
	}

	@Test
	public void aRefusedPickOnTheSelectionScreenCanBeRetriedWithAnother() throws Exception {
		// Listing player02 under securityPrompt makes the server refuse that account, so the
		// automatic pick of it fails on the selection screen.
		StubServer.config().getJSONObject("securityPrompt").getJSONArray("usernames").put("player02");
		LoginPhoneActivity a = showLogin(LoginPhoneActivity.class);
		// auto login of the account that this number picked last time
		TokenKit.saveUserInfo(host, "player02", "13900000002", "pt2");
		SDKAppService.isAutomatic = true;
		smsLogin(a, "13900000002");
		LoginGameSeleAccActivity s = open(LoginGameSeleAccActivity.class);
		until("the refusal", () -> "账号存在异常登录风险".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the register row shows and the login button stays enabled, so another
		// row can be picked and tried.
		assertEquals(View.VISIBLE, view(s, "rl_login_register").getVisibility());
		assertTrue(this.<Button>view(s, "btn_login").isEnabled());
		NumberThreePickerView picker = view(s, "picker");
		picker.getChildAt(2).performClick();
		click(s, "btn_login");
		waitForLogin();
		assertEquals("player03", success.username);
	}

	@Test
	public void aRefusedAccountLoginKeepsThePhoneScreenAndBringsBackTheAutoLoginForm() throws Exception {
		smsLogin(showLogin(LoginPhoneActivity.class), "13800000001");
		waitForLogin();
		// the account now gets the security prompt (code 3) instead of a session
		StubServer.config().getJSONObject("securityPrompt").getJSONArray("usernames").put("player01");
		// restart with auto true leaves isAutomatic on, so the new screen tries player01's saved
		// login at once and is refused.
		LoginPhoneActivity b = restart(LoginPhoneActivity.class, true);
		until("the refusal", () -> "账号存在异常登录风险".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, view(b, "rl_login_phone").getVisibility());
		assertFalse(b.isFinishing());
		// success was cleared by showLogin and stays null, so no login reached the game's
		// listener.
		assertNull(success);
	}

	@Test
	public void voiceCodeIsSentAfterChoosingItAndLogsIn() {
		LoginPhoneActivity a = showLogin(LoginPhoneActivity.class);
		type(a, "et_phone", "13800000001");
		// On this screen tv_protocol opens the dialog that chooses between a voice code and an SMS
		// code.
		click(a, "tv_protocol");
		until("the voice/SMS choice", () -> ShadowDialog.getLatestDialog() instanceof ShowVertifyVoiceDialog);
		ShowVertifyVoiceDialog d = (ShowVertifyVoiceDialog) ShadowDialog.getLatestDialog();
		d.findViewById(id("tv_voice")).performClick();
		assertFalse(d.isShowing());
		// the resend lock starts as after an SMS
		Button send = view(a, "bt_vetify");
		// The send button stops being clickable once its countdown starts; until runs the looper
		// until that happens.
		until("the resend lock", () -> !send.isClickable());
		type(a, "et_vetify", StubServer.lastCode("13800000001"));
		click(a, "btn_login");
		waitForLogin();
		assertEquals("player01", success.username);
	}

	@Test
	public void smsCodeLoginOfAPhoneWithOneAccountThenTheSavedNumberLogsInWithItsToken() {
		LoginPhoneActivity a = showLogin(LoginPhoneActivity.class);
		assertEquals("短信验证码", this.<Button>view(a, "bt_vetify").getText().toString());
		smsLogin(a, "13800000001");
		waitForLogin();
		assertEquals("player01", success.username);
		assertTrue(SDKAppService.isLogin);
		LoginPhoneActivity b = restart(LoginPhoneActivity.class, false);
		// The saved number comes back masked, keeping its first three and last four digits.
		assertEquals("138****0001", this.<EditText>view(b, "et_phone").getText().toString());
		ListView list = savedList(b);
		assertEquals(1, list.getAdapter().getCount());
		TextView row = list.getAdapter().getView(0, null, list).findViewById(id("tv_username"));
		assertEquals("138****0001", row.getText().toString());
		// Clicking the only row fills the form from the saved entry, which enables login without a
		// new code.
		list.performItemClick(null, 0, 0);
		assertTrue(this.<Button>view(b, "btn_login").isEnabled());
		click(b, "btn_login");
		waitForLogin();
		assertEquals("player01", success.username);
	}

	@Test
	public void deletingTheShownNumberFromTheListClearsTheForm() {
		smsLogin(showLogin(LoginPhoneActivity.class), "13800000001");
		waitForLogin();
		LoginPhoneActivity b = restart(LoginPhoneActivity.class, false);
		ListView list = savedList(b);
		// Deleting the row that the form is showing empties the list and resets the phone field,
		// the code field and the send button's text.
		list.getAdapter().getView(0, null, list).findViewById(id("ib_delete")).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", this.<EditText>view(b, "et_phone").getText().toString());
		assertEquals("", this.<EditText>view(b, "et_vetify").getText().toString());
		assertEquals("短信验证码", this.<Button>view(b, "bt_vetify").getText().toString());
	}

	@Test
	public void nextStartLogsInAutomaticallyWithTheFormHidden() {
		smsLogin(showLogin(LoginPhoneActivity.class), "13800000001");
		waitForLogin();
		LoginPhoneActivity b = restart(LoginPhoneActivity.class, true);
		// With auto on, the form row is hidden while the saved login completes by itself.
		assertEquals(View.GONE, view(b, "rl_login_phone").getVisibility());
		waitForLogin();
		assertEquals("player01", success.username);
	}

	@Test
	public void checksBeforeARequestShowTheirTipAndSendNothing() {
		LoginPhoneActivity a = showLogin(LoginPhoneActivity.class);
		click(a, "bt_vetify");
		assertEquals(Tip.PHONE_EMPTY, ShadowToast.getTextOfLatestToast());
		// Ten digits fail the phone format check, so no code is issued for this number.
		type(a, "et_phone", "1380000000");
		click(a, "bt_vetify");
		assertEquals(Tip.PHONE_FALSE, ShadowToast.getTextOfLatestToast());
		assertNull(StubServer.lastCode("1380000000"));
		type(a, "et_phone", "13800000001");
		type(a, "et_vetify", "123");
		Button login = view(a, "btn_login");
		// Three code digits keep the button disabled, yet performClick still runs its handler; it
		// shows SEND_CODE_LESS, opens no dialog and issues no code.
		assertFalse(login.isEnabled());
		click(a, "btn_login");
		assertEquals(Tip.SEND_CODE_LESS, ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(StubServer.lastCode("13800000001"));
	}
}
