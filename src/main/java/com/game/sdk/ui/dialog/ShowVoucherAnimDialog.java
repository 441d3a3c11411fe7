/*
 * Shows the post-login voucher notice with a title and a downloaded image, and finishes the login
 * whenever the notice goes away. A tap on the image opens linkUrl in the user centre and marks
 * message msgId as read, while the close button only dismisses. Both paths, and the back key, end
 * in the dismiss listener that calls LoginPhoneActivity.loginSuccess, so the login result follows
 * every dismissal.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.SDKAppService;
import com.game.sdk.ui.asyTask.ReadRecordTask;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

/**
 * 登录后的代金券提示
 */
public class ShowVoucherAnimDialog extends Dialog {

    private Activity mActivity;
    private String title;
    private String imgUrl;
    private String msgId;
    private String linkUrl;

    public ShowVoucherAnimDialog(Context context, int theme, Activity activity, String title, String imgUrl,
                                 String msgId, String linkUrl) {
        super(context, theme);
        this.mActivity = activity;
        this.title = title;
        this.imgUrl = imgUrl;
        this.msgId = msgId;
        this.linkUrl = linkUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_voucher"), null);
        setContentView(view);
        setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_voucher_title"));
        ImageView iv_img = (ImageView) view.findViewById(MResource.getIdentifier(mActivity, "id", "iv_voucher_img"));
        tv_title.setText(title);
        // A fallback id of 0 leaves the image empty when the download fails; the title and the
        // close button still work.
        ImgUtil.loadImage(iv_img, imgUrl, 0);

        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voucher lives in the user centre; the notice counts as read once followed.
                JumpKit.jump(mActivity, JumpKit.TYPE_CENTER, linkUrl);
                // The jump and the read task are both started before dismiss, so the login
                // callback fired by the dismissal comes after both have been launched.
                new ReadRecordTask(mActivity, mActivity, msgId).execute();
                dismiss();
            }
        });
        view.findViewById(MResource.getIdentifier(mActivity, "id", "iv_voucher_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // However it closes, the login goes on to the game.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads SDKAppService.logincallBack at dismissal time, not when the dialog was
                // built.
                LoginPhoneActivity.loginSuccess(SDKAppService.logincallBack);
            }
        });
    }
}
