/*
 * Checks login and payment rules through Robolectric on the game activity from InGameBase. Each
 * test calls sdk, TokenKit or Util, then reads either the latest toast or the next intent the SDK
 * started. nextStarted() consumes started intents in order and skips PermissonActivity.
 * assertLoginScreen pairs showUiLogin with nextStarted(), so every assertion reads the intent
 * queued by the call just before it.
 */
package com.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.sdk.InGameBase;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The saved-login, phone-number and pay-parameter rules that login and payment rest on. */
public class UtilRulesTest extends InGameBase {

    @Test
    public void showUiLoginOpensTheLastLoginKindWithItsNewestEntry() throws Exception {
        // With nothing saved, the phone screen opens with an empty phone and an empty token.
        assertLoginScreen(LoginPhoneActivity.class, "phone", "", "");

        // The pauses separate the saves in time, because player04, saved last and with no phone,
        // must count as the newest entry.
        TokenKit.saveUserInfo(game, "player02", "13900000002", "pt-old");
        Thread.sleep(5);
        TokenKit.saveUserInfo(game, "player01", "13800000001", "pt-new");
        Thread.sleep(5);
        // An empty phone makes this a username login, so the password screen opens with player04
        // and t4.
        TokenKit.saveUserInfo(game, "player04", "", "t4");
        assertLoginScreen(LoginPwdActivity.class, "username", "player04", "t4");
        // the password screen's way back to the phone screen takes the newest phone login
        assertEquals("13800000001", TokenKit.getLastLoginInfo(game, "phone").optString("phone"));

        // a failed token login clears the token, so the next start asks for the password
        TokenKit.updateToken(game, "player04", "", "");
        assertLoginScreen(LoginPwdActivity.class, "username", "player04", "");

        Thread.sleep(5);
        // Saving player02 again makes phone the last login kind. Three entries remain afterwards,
        // so a repeat save replaces the old entry rather than adding one.
        TokenKit.saveUserInfo(game, "player02", "13900000002", "pt2");
        assertLoginScreen(LoginPhoneActivity.class, "phone", "13900000002", "pt2");
        assertEquals("player02", TokenKit.getLastLoginInfo(game, "phone").optString("select_username"));
        assertEquals(3, TokenKit.getUserInfo(game).length());
    }

    @Test
    public void phoneRuleTakesElevenDigitMainlandMobilesOnly() {
        assertTrue(Util.isPhoneRule("13800000001"));
        assertTrue(Util.isPhoneRule("19912345678"));
        // 12800000001 fails on its second digit, which must be 3 to 9. The next two numbers fail
        // on length.
        assertFalse(Util.isPhoneRule("12800000001"));
        assertFalse(Util.isPhoneRule("1380000000"));
        assertFalse(Util.isPhoneRule("138000000011"));
        assertFalse(Util.isPhoneRule("1380000000a"));
        assertFalse(Util.isPhoneRule(null));
        // The first three and last four digits stay: 13800000001 becomes 138****0001.
        assertEquals("138****0001", Util.maskPhone("13800000001"));
    }

    @Test
    public void payStopsAtEachMissingParameterThatShowPayLeavesToCheckPayParam() {
        loginToGame("player01", "pwd10001");
        HashMap<String, Object> all = new HashMap<>();
        all.put("roleId", "r1");
        all.put("money", "600");
        all.put("serverId", "s1");
        all.put("productName", "gem");
        all.put("productDesc", "d1");
        all.put("attach", "a1");
        all.put("sign", "sig");
        all.put("uId", "u1");
        // money and productName are never blanked here. Only these six fields are checked, each
        // against its own toast text.
        String[][] missing = {{"roleId", "请输入角色ID"}, {"serverId", "请输入服务器ID"},
                {"productDesc", "请输入商品描述"}, {"attach", "请输入扩展参数"}, {"sign", "请输入签名"},
                {"uId", "请输入用户ID"}};
        // Drains the intents queued by the login, so assertNull below sees only what showPay
        // starts.
        while (nextStarted() != null) {
        }
        for (String[] m : missing) {
            // A fresh copy on each run leaves exactly one field blank.
            HashMap<String, Object> params = new HashMap<>(all);
            params.put(m[0], "");
            sdk.showPay(game, params);
            assertEquals(m[0], m[1], ShadowToast.getTextOfLatestToast());
            assertNull(m[0], nextStarted());
        }
    }

    private void assertLoginScreen(Class<?> screen, String key, String value, String token) {
        sdk.showUiLogin();
        Intent started = nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // getStringExtra gives null for an absent extra, so expecting "" means the SDK put an
        // empty string.
        assertEquals(value, started.getStringExtra(key));
        assertEquals(token, started.getStringExtra("token"));
    }

    /** The next screen the SDK started from the game, past the permission screen that start-up may open. */
    private Intent nextStarted() {
        Intent started;
        do {
            // getNextStartedActivity removes the intent it returns from the queue, so each call
            // moves on to the next one; null means none is left.
            started = shadowOf(game).getNextStartedActivity();
        } while (started != null && PermissonActivity.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }
}
