/*
 * Covers the update flow that showLogin and checkVer start. StubServer's latestVersion entry
 * decides whether ShowDownApkDialog appears. Its update button runs HttpDownloadAsyncTask with a
 * ShowDowningDialog for progress, and the finished apk is offered for install through a
 * GameFileProvider content uri. The file also checks GameFileProvider's own checks and uri
 * mapping, and DownloadM's DownloadManager path as started from the IX bridge. Unlike InGameBase,
 * setUp builds a fully set-up Activity before the SDK starts, grants permissions, points external
 * storage at Constants.FILE_PATH and clears the static downloading flag, so every test starts from
 * the same state.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.download.DownloadBean;
import com.game.sdk.download.DownloadM;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.stub.StubServer;
import com.game.sdk.ui.asyTask.HttpDownloadAsyncTask;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowDowningDialog;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The update check, download with progress, install through GameFileProvider, and DownloadM. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * MIME type for apk files, expected on every install Intent and download request.
     */
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private Activity game;
    /**
     * The live latestVersion object StubServer serves; tests edit it to change the answer of the
     * next check.
     */
    private JSONObject version;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        version = StubServer.config().getJSONObject("latestVersion");
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Constants.FILE_PATH is fixed once per JVM while Robolectric's storage folder is new per test
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.FILE_PATH));
        // The public directory goes to the same folder, so Downloads paths resolve there as well.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(Constants.FILE_PATH));
        // Cleared because it is static and the download tests assert that it ends false.
        HttpDownloadAsyncTask.downloading = false;
        Application app = RuntimeEnvironment.getApplication();
        // The three permissions the SDK asks for at start are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDKApi.getInstance(game).LoginOut(false);
    }

    /** Runs the main looper until a dialog of the type shows (showDownApkDialog goes through the thread pool). */
    private <T extends Dialog> T awaitDialog(Class<T> type) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds; only the newest dialog
        // is checked each round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private View view(Dialog d, String id) {
        // Views are looked up by resource name through getIdentifier.
        return d.findViewById(game.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void newerVersion(String method) throws Exception {
        // Sets versionCode to 53 and the update method; in these tests method 1 hides the skip
        // button and method 0 allows a skip to login.
        version.put("versionCode", 53).put("method", method);
    }

    @Test
    public void newerVersionDownloadsWithProgressAndInstallsThroughProvider() throws Exception {
        newerVersion("0");
        GameSDKApi.getInstance(game).showLogin(game, true, null);
        ShowDownApkDialog dialog = awaitDialog(ShowDownApkDialog.class);
        // While the update dialog shows, no login screen has started.
        assertNull(nextStarted());

        // btn_update closes the dialog and starts the download.
        view(dialog, "btn_update").performClick();
        assertFalse(dialog.isShowing());
        // Runs tasks one at a time, at most 20, so the progress dialog is caught before the
        // download finishes and closes it.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof ShowDowningDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the first progress report
        }
        ShowDowningDialog progress = (ShowDowningDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        int percent = ((ProgressBar) view(progress, "pb_down")).getProgress();
        // The bar holds a value from 1 to 100, and the text shows the same number with a percent
        // sign.
        assertTrue(percent > 0 && percent <= 100);
        assertEquals(percent + "%", ((TextView) view(progress, "tv_progress")).getText().toString());

        // Draining the looper lets the download finish; the progress dialog then closes and the
        // flag resets.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertFalse(HttpDownloadAsyncTask.downloading);
        File apk = new File(Constants.FILE_PATH_DOWN, game.getPackageName() + ".apk");
        // The file is named after the package with .apk in FILE_PATH_DOWN; more than 64,000 bytes
        // and a leading PK show that a whole zip archive arrived.
        assertTrue(apk.length() > 64 * 1000);
        try (FileInputStream in = new FileInputStream(apk)) {
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install Intent uses a content uri under GameFileProvider's authority and grants read
        // permission on it.
        assertEquals("content://com.game.sdk.sdkinsapk/sdk_down_apk/com.game.sdk.apk", install.getData().toString());
        assertEquals(APK_MIME, install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void latestVersionGoesStraightToLogin() throws Exception {
        GameSDKApi.getInstance(game).showLogin(game, true, null);
        shadowOf(Looper.getMainLooper()).idle();
        // With latestVersion unchanged no dialog shows, and the login screen starts at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void optionalUpdateCanBeSkippedForcedCannot() throws Exception {
        newerVersion("1");
        // checkVer shows the dialog without going on to login.
        GameSDKApi.checkVer(game);
        ShowDownApkDialog forced = awaitDialog(ShowDownApkDialog.class);
        assertEquals(View.GONE, view(forced, "btn_skip").getVisibility());
        forced.dismiss();

        newerVersion("0");
        GameSDKApi.getInstance(game).showLogin(game, true, null);
        ShowDownApkDialog dialog = awaitDialog(ShowDownApkDialog.class);
        // Skipping closes the dialog and continues to the login screen.
        view(dialog, "btn_skip").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void redirectIsFollowedAndMissingApkFallsBackToBrowser() throws Exception {
        // a plain-http link that redirects to the https apk: HttpURLConnection does not follow it itself
        String apk = version.getString("apk");
        // Port 0 picks a free loopback port, and every path answers 302 to the apk link.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", apk);
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        http.start();
        try {
            String link = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                    + http.getAddress().getPort() + "/sdkapi/download/game-update.apk";
            newerVersion("0");
            version.put("apk", link);
            GameSDKApi.checkVer(game);
            view(awaitDialog(ShowDownApkDialog.class), "btn_update").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // An install Intent with the apk type shows that the redirect was followed through to
            // the file.
            assertEquals(APK_MIME, nextStarted().getType());
        } finally {
            http.stop(0);
        }

        StubServer.reset();
        // version is read again after reset so that edits go to the config now being served.
        version = StubServer.config().getJSONObject("latestVersion");
        newerVersion("1");
        GameSDKApi.checkVer(game);
        ShowDownApkDialog dialog = awaitDialog(ShowDownApkDialog.class);
        // The dialog keeps the link it was shown with; after this edit that link no longer
        // downloads, so the task fails, shows a toast and opens the same link in a browser.
        version.put("apk", "https://sdkapi.gamecenter.example/sdkapi/download/other.apk"); // the old apk is gone
        view(dialog, "btn_update").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sdkapi.gamecenter.example/sdkapi/download/game-update.apk", browser.getDataString());
        // A failed download also clears the downloading flag.
        assertFalse(HttpDownloadAsyncTask.downloading);
    }

    @Test
    public void fileProviderCheckAndUris() throws Exception {
        // With the manifest's provider present the check passes, and check() posts no toast.
        assertTrue(GameFileProvider.checkFileProvider(game));
        GameFileProvider.check(game);
        // 50 ms of looper time is enough for a posted toast to appear.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertNull(ShadowToast.getLatestToast());

        File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "g.apk");
        // A file in the public Downloads folder maps to the download segment; a file in the app's
        // files folder is outside every configured root and is rejected.
        assertEquals("content://com.game.sdk.sdkinsapk/download/g.apk",
                GameFileProvider.getUriForFile(game, download).toString());
        try {
            GameFileProvider.getUriForFile(game, new File(game.getFilesDir(), "g.apk"));
            fail("a file outside the configured folders has no uri");
        } catch (IllegalArgumentException expected) {
        }

        // Removing the provider entry makes the check fail.
        shadowOf(game.getPackageManager()).removeProvider(new ComponentName(game, GameFileProvider.class));
        assertFalse(GameFileProvider.checkFileProvider(game));
        // the SDK's start checks the entry, and the game can turn the warning off
        GameSDKApi.getInstance(game);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals("-GameFileProvider 未成功配置-", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The toast flag is turned back on before idling, so the silence shows that check reads
        // the flag when it is called.
        GameSDKApi.setShowFileProviderErrorToast(false);
        GameFileProvider.check(game);
        GameSDKApi.setShowFileProviderErrorToast(true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void gotoDownloadEnqueuesTheApkInDownloadsReportsProgressAndInstallsWhenDone() throws Exception {
        List<DownloadBean> seen = new ArrayList<>();
        // The callback receives the whole list each time, so seen keeps only the latest report.
        DownloadM.setDownloadCallBack(beans -> {
            seen.clear();
            seen.addAll(beans);
        });
        String url = version.getString("apk");
        IX page = new IX(game);
        // gotoDownload queues the request with DownloadManager and returns its id; the name game
        // becomes game.apk in the public Downloads folder.
        long id = page.gotoDownload(url, "game", "");

        DownloadManager dm = (DownloadManager) game.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(url, request.getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "game.apk"),
                new File(request.getDestination().getPath()));
        assertEquals(APK_MIME, request.getMimeType());

        // the system finishes the file; an installer is there for apks
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The file must exist at the destination before the completion broadcast asks for its
        // install.
        Files.write(Paths.get(request.getDestination().getPath()), new byte[] {'P', 'K'});
        ComponentName installer = new ComponentName("com.example.installer", "Install");
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataScheme("content");
        apks.addDataType(APK_MIME);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(installer, apks);
        // The completion broadcast with this id makes DownloadM report the download as done and
        // start the install.
        game.getApplicationContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        DownloadBean bean = seen.get(seen.size() - 1);
        assertEquals(id, bean.getDownloadId());
        assertTrue(bean.isDone());
        // Progress for a finished url is the string 1.00; a url never downloaded gives an empty
        // string.
        assertEquals("1.00", page.getDownloadProcess4Url(url));
        assertEquals("", page.getDownloadProcess4Url("https://sdkapi.gamecenter.example/sdkapi/download/other.apk"));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.game.sdk.sdkinsapk/download/game.apk", install.getData().toString());
        assertEquals(APK_MIME, install.getType());

        // released, the watch of downloads stops; a later download watches again and is released again
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        DownloadM.getInstance(game).release();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
        // A second download registers the receiver again, so release has to be called again after
        // it.
        page.gotoDownload(url, "game2", "");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
        DownloadM.getInstance(game).release();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
    }
}
