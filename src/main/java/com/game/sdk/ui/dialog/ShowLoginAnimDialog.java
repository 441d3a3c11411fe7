/*
 * Slides the logged-in user's name in from the top over the game, holds it for SHOW_TIME, then
 * dismisses itself and hands control back to GameSDKApi.saveLoginSuccessData.
 * SDKAppService.gameUserInfo must hold the user before the dialog is shown, because onCreate reads
 * gameUsername from it. The nested callback type is the one ImgUtil.getBitmap4UrlCon uses to
 * deliver downloaded images.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 登录成功后顶部的欢迎条，播放完后继续登录流程
 */
public class ShowLoginAnimDialog extends Dialog {
    private static final String TAG = "-----登录动画-----";

    /**
     * How long the bar stays at the top before the login goes on, in ms.
     */
    private static final int SHOW_TIME = 2000;

    private Activity mActivity;

    /**
     * 网络图片下载完成的回调
     */
    public interface OnGetBitmapCallBack {
        void getBitmap(Bitmap bitmap);
    }

    public ShowLoginAnimDialog(Context context, int theme, Activity activity) {
        super(context, theme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_login_anim"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // The bar lies over the game without darkening it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView tv_login_name = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_login_name"));
        // Read once in onCreate, so a name set after show is not displayed.
        tv_login_name.setText(SDKAppService.gameUserInfo.gameUsername);

        // 从顶部滑入
        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        // The y offset runs from -1 to 0 times the view's own height, so the bar starts just above
        // its place and lands there after 500 ms.
        slideIn.setDuration(500);
        view.startAnimation(slideIn);

        // The Handler is bound to the thread running onCreate, the UI thread, and the 2000 ms
        // count starts here, so the bar is fully in after 500 ms and then stays still for the
        // remaining 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.getInstance(TAG).d("动画结束，继续登录");
                dismiss();
                // Type 2 sets isLogin and goes on with the float ball, the real-name form or the
                // voucher check.
                GameSDKApi.getInstance(mActivity).saveLoginSuccessData(mActivity, 2);
            }
        }, SHOW_TIME);
    }
}
