/*
 * Declares callbacks that mirror an Activity's lifecycle, state saving, input and window events.
 * Each takes the Activity concerned as its first argument, so one implementation can serve
 * whichever Activity forwards to it.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

public interface YXPlugin {

    /**
     * Receives both the Activity and the base Context being attached to it, a step that comes
     * before onCreate in an Activity's own order.
     */
    void attachBaseContext(final Activity activity, final Context baseContext);

    void onSaveInstanceState(final Activity activity, Bundle outState);

    void onRestoreInstanceState(final Activity activity, final Bundle savedInstanceState);

    void onCreate(final Activity activity, final Bundle savedInstanceState);

    void onStart(final Activity activity);

    void onRestart(final Activity activity);

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void onStop(final Activity activity);

    void onDestroy(final Activity activity);

    void onNewIntent(final Activity activity, final Intent newIntent);

    void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data);

    /**
     * The key and touch methods return a boolean, matching the Activity methods of the same name,
     * whose return reports whether the event was consumed.
     */
    boolean onKeyDown(Activity activity, final int keyCode, final KeyEvent event);

    boolean onKeyUp(Activity activity, final int keyCode, final KeyEvent event);

    boolean onTouchEvent(Activity activity, final MotionEvent event);

    void setProxy(Activity activity, final String proxy);

    void onWindowAttributesChanged(Activity activity ,final WindowManager.LayoutParams params);

    void onWindowFocusChanged(Activity activity, final boolean hasFocus);

    void onBackPressed( final Activity activity);
}
