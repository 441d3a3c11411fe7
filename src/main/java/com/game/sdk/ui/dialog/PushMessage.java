/*
 * Shows a small banner PopupWindow near the top of the screen for a server push. The banner has a
 * scrolling one-line title and an image. Tapping it opens the push link, saves the read flag and
 * logs the click once per process, guarded by a static isRecord flag separate from PushDialog's.
 * The banner also dismisses itself after ten seconds.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

/**
 * 登陆后服务器推送的小弹窗
 */
public class PushMessage {
    /**
     * A private constructor, because the class is used only through the static show().
     */
    private PushMessage() {
    }

    private static boolean isRecord;

    public static void show(final Activity activity, final PushBean pushBean) {
        View view = LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_dialog_popup_message"), null);
        // The banner is 80% of SDKAppService.screenWidth wide. For example, a 1080 px screen gives
        // an 864 px popup with a 540 px title, set further down.
        final PopupWindow popupWindow = new PopupWindow(view,
               (int) (SDKAppService.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Placed at the top of the screen, offset 100 px down.
        popupWindow.showAtLocation(view.getRootView(), Gravity.TOP, 0, 100);
        TextView content = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_content"));
        ImageView image = (ImageView) view.findViewById(MResource.getIdentifier(activity, "id", "img"));

        //跑马灯用的
        content.setSelected(true);
        content.setText(pushBean.getData().getPopTitle());

        ImgUtil.loadImage(image, pushBean.getData().getPopImg(), 0);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpKit.jump(activity, pushBean.getData().getLinkType(), pushBean.getData().getLinkUrl());
                popupWindow.dismiss();
                //-----记录弹窗--------
                LoginPopupTask.addReadFlag(activity, pushBean);
                //log统计
                if (!isRecord) {
                    isRecord = true;
                    SDKAppService.popup_id = pushBean.getData().getId();
                    new ClickPopupTask(activity).execute();
                }
            }
        });
        //使用占比
        content.setWidth(SDKAppService.screenWidth / 2);


        //10秒自动消失
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 10000);

    }
}
