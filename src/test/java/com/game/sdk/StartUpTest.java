/*
 * Checks what GameSDKApi.getInstance, called in InGameBase.startGame, leaves behind, and how the
 * login entry behaves without a network. The first test reads the started service, the game ids
 * put into SDKAppService statics, the saved device flag and the permission screen. The second
 * shows that with no active network showLogin only shows a toast and starts nothing except the
 * permission screen.
 */
package com.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.util.Tip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** getInstance as a game calls it in onCreate, and the login entry's network check. */
public class StartUpTest extends InGameBase {

    @Test
    public void startStartsTheServiceReadsTheGameIdsCachesTheDeviceAndAsksForPermissions() {
        // startGame already called getInstance, so the service start is the first one queued.
        assertEquals(SDKAppService.class.getName(),
                shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("1001", SDKAppService.appid);
        assertEquals("2001", SDKAppService.gameid);
        assertEquals("default", SDKAppService.agentid);
        // The isFirstSaveDM flag in the config preferences records that device info was cached.
        assertTrue(game.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isFirstSaveDM", false));

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA};
        final Intent[] permissions = new Intent[1];
        // until pumps the looper until the permission screen's Intent is queued; the assignment
        // inside the condition keeps that Intent.
        until(() -> (permissions[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PermissonActivity.class.getName(), permissions[0].getComponent().getClassName());
        PermissonActivity screen = Robolectric.buildActivity(PermissonActivity.class, permissions[0]).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        // A mix of grants and one denial still finishes the screen.
        screen.onRequestPermissionsResult(request.requestCode, asked, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginWithoutNetworkOnlySaysSo() {
        // A null active network is what the login entry treats as offline.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sdk.showLogin(game, true, listener);
        idle();
        assertEquals(Tip.NET_WORSE, ShadowToast.getTextOfLatestToast());
        Intent started;
        // Drains the queue: anything started must be the permission screen from startup, never a
        // login screen.
        while ((started = shadowOf(game.getApplication()).getNextStartedActivity()) != null) {
            assertEquals(PermissonActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
