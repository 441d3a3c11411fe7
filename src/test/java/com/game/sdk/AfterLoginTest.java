/*
 * Robolectric tests of what follows a successful login inside the game. They cover the welcome
 * animation, the call to the game's login listener and the float ball. They also cover the login
 * popup in its dialog and window forms, the unread-notice red point, the upload of stored click
 * counts, and the real-name form that can hold the login. Tests edit StubServer.config() before
 * logging in to steer the popup. nextStartLogsIn starts the game again to prove what the server or
 * the local preferences remember between sessions.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.stub.StubServer;
import com.game.sdk.ui.dialog.PushDialog;
import com.game.sdk.ui.dialog.ShowBodyIdentityDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AfterLoginTest extends InGameBase {

    @Test
    public void loginPlaysWelcomeThenGameGetsAccountPopupRedPointAndStatistics() {
        // clicks counted in an earlier session wait in the account's store
        game.getSharedPreferences("point_10001", Context.MODE_PRIVATE).edit().putInt("pay", 3).commit();

        login("player01", "pwd10001");
        ShowLoginAnimDialog anim = awaitDialog(ShowLoginAnimDialog.class);
        assertEquals("player01", ((TextView) anim.findViewById(R.id.tv_login_name)).getText().toString());
        // The game's listener has not been called while the welcome animation is still showing.
        assertTrue(logins.isEmpty());

        until(() -> logins.size() == 1);
        assertFalse(anim.isShowing());
        assertTrue(SDKAppService.isLogin);
        assertEquals("player01", logins.get(0).username);
        assertEquals("10001", logins.get(0).userId);
        // The udtoken handed to the game is the cpMemkey of the stored user info, and it must not
        // be null.
        assertEquals(SDKAppService.yxfUserInfo.cpMemkey, logins.get(0).udtoken);
        assertNotNull(logins.get(0).udtoken);
        // Once login completes, the float ball is found in the game activity's decor view.
        assertNotNull(game.getWindow().getDecorView().findViewById(R.id.tv_float_ball));

        PushDialog popup = awaitDialog(PushDialog.class);
        assertEquals("新服开启", ((TextView) popup.findViewById(R.id.title)).getText().toString());

        // two unread notices on the stand-in
        View redPoint = game.getWindow().getDecorView().findViewById(R.id.iv_red_point);
        until(() -> redPoint.getVisibility() == View.VISIBLE);
        // The red point appears only after the notice count arrives, here 2.
        assertEquals(2, SDKAppService.redNoticesCount);

        // uploaded with the stored count, then cleared in memory and in the store
        assertEquals(0, SDKAppService.click_pay);
        assertEquals(0, game.getSharedPreferences("point_10001", Context.MODE_PRIVATE).getInt("pay", -1));
    }

    @Test
    public void readingTheLinkedPopupOpensItsPageAndItIsNotOfferedAgain() {
        loginToGame("player01", "pwd10001");
        PushDialog popup = awaitDialog(PushDialog.class);
        // Clicking the content closes the popup, starts FloatWebActivity with WEBVIEWURL plus the
        // link path, and sets normal_301_no_url in the account's popup_ preferences.
        popup.findViewById(R.id.ll_scroll_content).performClick();
        assertFalse(popup.isShowing());
        Intent page = lastStarted();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constants.WEBVIEWURL + "/news/301", page.getStringExtra("url"));
        assertTrue(game.getSharedPreferences("popup_10001", 0).getBoolean("normal_301_no_url", false));

        // ClickPopupTask told the stand-in, so the next login gets no popup
        idle();
        // Clearing the local popup preferences leaves only the server side to suppress the popup,
        // so seeing no PushDialog on the next start shows the click was reported.
        game.getSharedPreferences("popup_10001", 0).edit().clear().commit();
        nextStartLogsIn();
        // Waiting for the notice count gives the post-login requests time to finish before
        // checking that no popup appeared.
        until(() -> SDKAppService.redNoticesCount == 2);
        assertNull(shown(PushDialog.class));
    }

    @Test
    public void popupWithoutLinkFollowsPushFrequencyOnce() throws Exception {
        JSONObject popup = StubServer.config().getJSONObject("loginPopup");
        // With an empty link and these frequency and type values, dismissing the popup stores
        // normal_301_once, and the next start then shows no popup.
        popup.put("linkUrl", "").put("pushFrequency", 1).put("popType", 2);
        loginToGame("player02", "pwd10002");
        awaitDialog(PushDialog.class).dismiss();
        assertTrue(game.getSharedPreferences("popup_10002", 0).getBoolean("normal_301_once", false));

        nextStartLogsIn();
        until(() -> SDKAppService.redNoticesCount == 2);
        assertNull(shown(PushDialog.class));
    }

    @Test
    public void messagePopupShowsOnTheGamesWindow() throws Exception {
        // popType 1 shows the message as a PopupWindow instead of a PushDialog.
        StubServer.config().getJSONObject("loginPopup").put("popType", 1);
        loginToGame("player01", "pwd10001");
        until(() -> shadowOf(game.getApplication()).getLatestPopupWindow() != null);
        View message = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("新服开启", ((TextView) message.findViewById(R.id.tv_content)).getText().toString());
        // The popup's window token equals the game's decor view token, so it is attached to the
        // game's window.
        assertSame(game.getWindow().getDecorView().getWindowToken(),
                ((WindowManager.LayoutParams) message.getRootView().getLayoutParams()).token);
    }

    @Test
    public void realNameFormHoldsTheLoginUntilAccepted() {
        login("realname01", "pwd10006");
        ShowBodyIdentityDialog form = awaitDialog(ShowBodyIdentityDialog.class);
        // The close button is visible on this account's form, which the next test relies on.
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_close).getVisibility());
        ((EditText) form.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("110105194912310021");
        form.findViewById(R.id.btn_submit).performClick();
        // The first id number is rejected with a toast; the form stays open and the login is still
        // held.
        until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        assertTrue(logins.isEmpty());

        ((EditText) form.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        // After a corrected number the form closes and the listener gets the login.
        form.findViewById(R.id.btn_submit).performClick();
        until(() -> logins.size() == 1);
        assertFalse(form.isShowing());
        assertEquals("realname01", logins.get(0).username);
    }

    @Test
    public void closeableRealNameFormLetsThePlayerIn() {
        login("realname01", "pwd10006");
        ShowBodyIdentityDialog form = awaitDialog(ShowBodyIdentityDialog.class);
        form.findViewById(R.id.iv_close).performClick();
        until(() -> logins.size() == 1);
        assertFalse(form.isShowing());
    }

    /** The game starts again: showLogin opens the password screen, which logs in with the saved token. */
    private void nextStartLogsIn() {
        // logins is cleared before showLogin so that the wait at the end counts only the new
        // login.
        sdk.LoginOut(false);
        logins.clear();
        sdk = GameSDKApi.getInstance(game);
        sdk.showLogin(game, true, listener);
        idle();
        open(LoginPwdActivity.class);
        until(() -> logins.size() == 1);
    }
}
