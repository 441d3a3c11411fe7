/*
 * Drives the SDK's exit, logout, session-expiry and security-prompt flows inside the game Activity
 * that InGameBase starts. Each check reads dialog views, started Intents or the static session
 * state in SDKAppService. Each dialog is fetched through awaitDialog, which pumps the main looper
 * until work from the SDK's pool threads has shown it, and the test then clicks its buttons
 * directly. Tests that edit StubServer's config before calling prompt() depend on the next login
 * reading that config, so every edit must come before the login it is meant to change.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.stub.StubServer;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitSessionTest extends InGameBase {

    @Test
    public void exitWithoutCallbackAsksAndFinishesTheGame() {
        // With no exit callback the dialog shows its text panel instead of the ad, and its yes
        // button finishes the game Activity itself.
        GameSDKApi.showExitView(game);
        ChooseExitDialog dialog = awaitDialog(ChooseExitDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yxf_show_txt).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.yxf_show_ad).getVisibility());
        // Declining only closes the dialog, and the game keeps running.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // Each showExitView builds a new dialog, so it is fetched again instead of reusing the one
        // already dismissed.
        GameSDKApi.showExitView(game);
        awaitDialog(ChooseExitDialog.class).findViewById(R.id.yes).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitWhenLoggedInShowsTheAdAndLeavesTheExitToTheGame() {
        loginToGame("player01", "pwd10001");
        // The exit ad image is loaded into the static sBitmap after login, and waiting for it
        // makes the dialog below take the ad branch.
        until(() -> GameSDKApi.sBitmap != null);
        final List<Boolean> exits = new ArrayList<>();
        // With a callback the choice is handed to exits, false for no and true for yes, in click
        // order.
        GameSDKApi.showExitView(game, exits::add);
        ChooseExitDialog dialog = awaitDialog(ChooseExitDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.yxf_show_ad).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.yxf_show_txt).getVisibility());
        ImageView ad = dialog.findViewById(R.id.img);
        assertNotNull(ad.getDrawable());
        // The ad's click listener is attached after the dialog shows, so the test waits for it
        // before clicking.
        until(ad::hasOnClickListeners);
        ad.performClick();
        assertFalse(dialog.isShowing());
        // Clicking the ad closes the dialog and starts a page whose url is the gift path under
        // Constants.WEBVIEWURL.
        assertEquals(Constants.WEBVIEWURL + "/gift/401", lastStarted().getStringExtra("url"));

        GameSDKApi.showExitView(game, exits::add);
        awaitDialog(ChooseExitDialog.class).findViewById(R.id.no).performClick();
        GameSDKApi.showExitView(game, exits::add);
        awaitDialog(ChooseExitDialog.class).findViewById(R.id.yes).performClick();
        // One no and one yes give [false, true], and even yes leaves the game running, because
        // with a callback the game decides how to exit.
        assertEquals(List.of(false, true), exits);
        assertFalse(game.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndTheBall() {
        loginToGame("player01", "pwd10001");
        assertNotNull(game.getWindow().getDecorView().findViewById(R.id.tv_float_ball));
        // LoginOut(false) clears isLogin and removes the float ball from the game's decor view.
        sdk.LoginOut(false);
        assertFalse(SDKAppService.isLogin);
        assertNull(game.getWindow().getDecorView().findViewById(R.id.tv_float_ball));
        // After logout showFloatView adds nothing, so the ball depends on a live session.
        GameSDKApi.getInstance(game).showFloatView();
        assertNull(game.getWindow().getDecorView().findViewById(R.id.tv_float_ball));
    }

    @Test
    public void expiredSessionLogsOutAndOffersTheLoginAgain() {
        loginToGame("player01", "pwd10001");
        // a login elsewhere replaces the token this game holds
        NewLoginNet.callLoginWith_UserName_PWD("player01", "pwd10001", bean -> { });
        // idle lets the second login's results run, so the token held by the game is already
        // replaced before the next request.
        idle();
        // Any request with the old token now meets the expired session; the task runs inline
        // because startGame installed an InlineExecutorService.
        new GetRedPointTask().execute();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // By the time the expiry message shows, the SDK has already logged out and removed the
        // ball.
        assertEquals("登录已失效，请重新登录", shadowOf(dialog).getMessage().toString());
        assertFalse(SDKAppService.isLogin);
        assertNull(game.getWindow().getDecorView().findViewById(R.id.tv_float_ball));

        // The positive button reopens a login screen; only the class-name prefix is checked, so
        // either login Activity passes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> lastStarted().getComponent().getClassName().startsWith("com.game.sdk.ui.mainUI.Login"));
    }

    /**
     * Logs in guarded01 and waits for the SafeDialog that follows. login() reuses the password
     * screen while it is not finishing, so a second prompt() types into the same screen.
     */
    private SafeDialog prompt() {
        login("guarded01", "pwd10005");
        return awaitDialog(SafeDialog.class);
    }

    @Test
    public void securityPromptShowsTheServersTextAndButtonsCloseOrOpenItsPage() {
        SafeDialog dialog = prompt();
        assertEquals("安全提示", ((TextView) dialog.findViewById(R.id.yxf_safe_title)).getText().toString());
        assertEquals("联系客服", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.yxf_safe_bt_big).getVisibility());
        // No login success reaches the game while the prompt stands.
        assertTrue(logins.isEmpty());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());

        dialog = prompt();
        // With the default config the yes button closes the prompt and opens the service page in
        // FloatWebActivity.
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        Intent page = lastStarted();
        assertEquals(FloatWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://sdkapi.gamecenter.example/sdkapi/page/service", page.getStringExtra("url"));
    }

    @Test
    public void securityPromptButtonsOpenAFullPageOrSendThePlayerHome() throws Exception {
        // This is the live object StubServer serves, so edits here change the next prompt;
        // startGame resets StubServer before every test.
        JSONObject window = StubServer.config().getJSONObject("securityPrompt").getJSONObject("popupWindow");
        window.getJSONObject("button2").put("actionType", "2");
        prompt().findViewById(R.id.yes).performClick();
        assertEquals("https://sdkapi.gamecenter.example/sdkapi/page/service", lastStarted().getStringExtra("url"));
        // With actionType 2 the same url opens, now with isLand set to s.
        assertEquals("s", lastStarted().getStringExtra("isLand"));

        // With only button1 left, the dialog shows the single big button instead of the yes/no
        // pair.
        window.remove("button2");
        // actionType 3 sends the player to the home screen, finishes the game and clears
        // yxfUserInfo.
        window.getJSONObject("button1").put("text", "退出").put("actionType", "3");
        SafeDialog dialog = prompt();
        TextView only = dialog.findViewById(R.id.yxf_safe_bt_big);
        assertEquals("退出", only.getText().toString());
        only.performClick();
        assertTrue(lastStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(game.isFinishing());
        assertNull(SDKAppService.yxfUserInfo);
    }
}
