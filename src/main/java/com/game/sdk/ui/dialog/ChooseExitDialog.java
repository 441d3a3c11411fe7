/*
 * Shows an exit-confirmation dialog and reports the player's choice to an optional OnExitCallBack.
 * The body switches between a text panel and an ad panel. The ad panel is used only when a user
 * with a non-empty memkey is stored in SDKAppService and GameSDKApi's exit-ad switch is on. In
 * that case the ad image first shows the bitmap cached in GameSDKApi, then is replaced by an image
 * fetched through ExitGameTask, which also makes the image clickable. The show() factory is the
 * only way to build the dialog, because the constructor is private.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

/**
 * 图文退出对话框
 *
 */
public class ChooseExitDialog extends Dialog {

    /**
     * Host activity. It inflates the layout and resolves resource ids, and it is finished directly
     * when "yes" is pressed with no callback.
     */
    private Activity mActivity;
    /**
     * May be null. Both buttons check it before calling exit().
     */
    private OnExitCallBack callBack;
    private ImageView mImageView;
    /**
     * Computed once in onCreate from the shared user info. Together with the exit-ad switch, it
     * decides which panel is shown and whether the network fetch runs.
     */
    boolean isLoggedIn;

    public static void show(Activity mActivity,OnExitCallBack callBack) {
        new ChooseExitDialog(mActivity, callBack).show();

    }

    private ChooseExitDialog(Activity mActivity, OnExitCallBack callBack) {
        // The theme is looked up by name at runtime through MResource rather than through a
        // compiled R constant.
        super(mActivity, MResource.getIdentifier(mActivity, "style",
                "YXFcustomDialog"));
        this.mActivity = mActivity;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_choose_exit"), null);
        setContentView(view);
        mImageView = (ImageView) view.findViewById(MResource.getIdentifier(mActivity, "id", "img"));

        // A user object with an empty or null memkey counts as logged out, the same as having no
        // user object.
        if (SDKAppService.yxfUserInfo != null
                && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.memkey)) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        //开关
        boolean showExitAd = GameSDKApi.getShowExitAd();

        // Exactly one of the two panels is made visible, so the layout's default visibility never
        // matters.
        if(isLoggedIn && showExitAd){
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt")).setVisibility(View.GONE);
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad")).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_ad")).setVisibility(View.GONE);
            view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_show_txt")).setVisibility(View.VISIBLE);
        }


        view.findViewById(MResource.getIdentifier(mActivity, "id", "no"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // "No" only closes the dialog and reports false. The activity is left
                        // running.
                        if (callBack != null) {
                            callBack.exit(false);
                        }
                    }
                });
        view.findViewById(MResource.getIdentifier(mActivity, "id", "yes"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // When a callback exists, closing the game is left to it; only without a
                        // callback does the dialog finish the activity itself. The isFinishing()
                        // check avoids finishing an activity that is already closing.
                        if (callBack != null) {
                            callBack.exit(true);
                        } else
                            //没有callBack
                            if (!mActivity.isFinishing()) {
                            mActivity.finish();
                        }
                    }
                });
        GameSDKApi.getInstance(mActivity).getDialogWindow(this,
                20);


        // The same condition as the panel choice, so the image is only filled when the ad panel is
        // visible.
        if(isLoggedIn && showExitAd){
            // Shows the cached bitmap straight away so the panel is not empty while the network
            // request is pending.
            if(GameSDKApi.sBitmap!=null){
                mImageView.setImageBitmap(GameSDKApi.sBitmap);
            }
            //网络获取
            ExitGameTask.getExitUrl(mActivity, new ExitGameTask.GetUrl() {
                @Override
                public void getUrl(final PushBean bean) {
                    // Only pop status 0 replaces the image. Any other status leaves the cached
                    // bitmap, if any, with no click action.
                    switch (bean.getPopStatus()) {
                        case 0:
                            //网图
                            final int linkType = bean.getData().getLinkType();
                            // The image load and listener setup are posted with runOnUiThread,
                            // because view changes must run on the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String linkUrl = bean.getData().getLinkUrl();
                                    ImgUtil.loadImage(mImageView, bean.getData().getIcon(), 0);
                                    mImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // An empty link URL makes the image inert, and the
                                            // dialog stays open.
                                            if (!TextUtils.isEmpty(linkUrl)) {
                                                JumpKit.jump(mActivity, linkType, linkUrl);
                                                dismiss();
                                                // The popup id is placed in the shared SDKAppService
                                                // field before ClickPopupTask is started.
                                                SDKAppService.popup_id = bean.getData().getId();
                                                new ClickPopupTask(mActivity).execute();
                                            }

                                        }
                                    });
                                }
                            });


                            break;

                        default:

                            break;
                    }
                }
            });
        }

    }
}
