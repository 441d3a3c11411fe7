/*
 * Keeps one floating ball view attached to an Activity's decor view, with a red dot for unread
 * notices and a tap that opens the user centre in FloatWebActivity. getInstance decides which
 * Activity owns the single manager, and showFloatView and removeFloatView attach and detach the
 * same inflated view. The red dot reads SDKAppService.redNoticesCount, and the player's hide
 * choice is checked from the config preferences on every show.
 */
package com.game.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 悬浮球：显示在游戏窗口上，点击打开个人中心，有未读消息时带红点
 */
public class FloatManager {
    private static final String TAG = "-----FloatManager-----";
    /**
     * The single manager for the process, replaced only inside getInstance.
     */
    private static FloatManager instance;

    private Activity mActivity;
    /**
     * Inflated once per manager and reused, so showing again after a remove attaches the same view
     * with the red dot in its last state.
     */
    private View mFloatView;
    private View mRedPoint;

    private FloatManager(Activity activity) {
        mActivity = activity;
        mFloatView = LayoutInflater.from(activity).inflate(
                MResource.getLayoutID(activity, "a_sdk_float_view"), null);
        mRedPoint = mFloatView.findViewById(MResource.getIdentifier(activity, "id", "iv_red_point"));
        mFloatView.findViewById(MResource.getIdentifier(activity, "id", "tv_float_ball"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserCenter();
                    }
                });
    }

    /**
     * The ball belongs to the game's window: the SDK's Activity (GameSDKApi.getAcontext) gets a
     * new manager when it changes, while other screens (the user centre page through IX) reach the
     * one that exists.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        // E.g. if the manager belongs to game Activity A, a page B that is not getAcontext gets
        // A's manager; if getAcontext becomes C, the ball is taken off A's window and a new
        // manager is built for C.
        if (instance == null || (instance.mActivity != activity && activity == GameSDKApi.getAcontext())) {
            if (instance != null) {
                instance.removeFloatView();
            }
            instance = new FloatManager(activity);
        }
        return instance;
    }

    /**
     * 显示悬浮球，玩家隐藏过（JSUtils.setFloatStatus）则不显示
     */
    public void showFloatView() {
        SharedPreferences sp = mActivity.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        if (!sp.getBoolean(Constants.CANSHOWFLOAT, true)) {
            LogUtil.getInstance(TAG).d("悬浮球已被玩家隐藏");
            return;
        }
        // Adding a view that already has a parent would throw, so a repeated show does nothing.
        if (mFloatView.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mFloatView, lp);
    }

    public void removeFloatView() {
        if (mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
    }

    /**
     * 有未读消息时显示红点
     * @param noanim 是否不播放动画
     */
    public void showRedPointView(boolean noanim) {
        LogUtil.getInstance(TAG).d("redNoticesCount = " + SDKAppService.redNoticesCount);
        // A count of zero or below hides the dot and skips the animation.
        if (SDKAppService.redNoticesCount <= 0) {
            mRedPoint.setVisibility(View.GONE);
            return;
        }
        mRedPoint.setVisibility(View.VISIBLE);
        if (!noanim) {
            // Grows the dot from nothing to full size around its centre over 300 ms.
            Animation pop = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(300);
            mRedPoint.startAnimation(pop);
        }
    }

    /**
     * Called by the page through IX, off the UI thread.
     */
    public void hideRedPoint() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRedPoint.setVisibility(View.GONE);
            }
        });
    }

    private void openUserCenter() {
        Intent intent = new Intent(mActivity, FloatWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", Constants.WEBVIEWURL);
        // isCenter "true" makes FloatWebActivity use the edge-panel window; no isLand is sent, so
        // the page follows the game's orientation.
        intent.putExtra("isCenter", "true");
        mActivity.startActivity(intent);
    }
}
