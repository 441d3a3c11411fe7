/*
 * Shows the full-size popup that the server pushes after login, built from a PushBean. onCreate
 * inflates the layout and then calls three methods in a fixed order. bindingView finds the views
 * and wires the close and background-click listeners; bindingData fills the title, optional text
 * and optional image; settings applies the animation and locks the dialog when the push is marked
 * not closeable. Clicking the content area opens the push link and records it as read. Two static
 * flags are shared by every instance for the life of the process: isRecord limits click logging to
 * the first click, and isLock keeps a locked popup open after a click.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.PushBean;
import com.game.sdk.ui.asyTask.ClickPopupTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.MResource;

/**
 * 登陆后服务器推送的弹窗
 *
 */
public class PushDialog extends Dialog {

    /**
     * Public host activity. It inflates views, resolves resources by name and is the context for
     * jumps and tasks.
     */
    public Activity mActivity;

    private ViewGroup mView;
    private TextView mTitle, mContent;
    private ImageButton mExit;//关闭按钮

    /**
     * Set to true by settings() for a non-closeable push. No shown code resets it, so later
     * PushDialogs also stay open after a read click.
     */
    public static boolean isLock;
    /**
     * Static, so the click log in readLogic runs once per process across all PushDialog instances,
     * not once per dialog.
     */
    private static boolean isRecord;//是否已记录
    private ImageView mImageView;
    private PushBean mPushBean;

    private static final String TAG = "-----登陆后弹窗-----";
    public static final String NO_URL = "_no_url";//没有url
    public static final String FREQUENCY_ONCE = "_once";//只触发一次
    public static final String FREQUENCY_DAY = "_day";//每天触发一次

    public PushDialog(Activity activity, PushBean pushBean) {
        super(activity, MResource.getIdentifier(activity, "style",
                "YXFcustomDialog"));
        this.mActivity = activity;
        this.mPushBean = pushBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_popup"), null);
        setContentView(mView);
        bindingView();
        bindingData();
        // Must run after bindingView, because it hides mExit.
        settings();
    }

    /**
     * 弹窗设置
     */
    public void settings() {
        Window window = getWindow();
        window.setWindowAnimations(MResource.getIdentifier(mActivity, "style", "SDKAnimation"));
        // Closeable value 0 means the dialog cannot be closed by the button, back key or outside
        // touch. The floating view is also removed and isLock is set, so the read click will not
        // dismiss it either.
        if (mPushBean.getData().getCloseable() == 0) {//不可关闭
            mExit.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            GameSDKApi.getInstance(mActivity).removeFloatView();//移除悬浮窗
            isLock = true;
        }
    }

    /**
     * findviewById();
     */

    public void bindingView() {
        mTitle = (TextView) mView
                .findViewById(MResource.getIdentifier(mActivity, "id", "title"));
        mExit = (ImageButton) mView
                .findViewById(MResource.getIdentifier(mActivity, "id", "exit"));
        mContent = (TextView) mView
                .findViewById(MResource.getIdentifier(mActivity, "id", "content"));

        mImageView = (ImageView) mView.findViewById(MResource.getIdentifier(mActivity, "id", "img"));
        LinearLayout scrollContent = (LinearLayout) mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_scroll_content"));
        // The whole scrolling content area acts as the "read" button rather than a separate
        // control.
        scrollContent.setOnClickListener(readLogic());//点击背景跳转
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 填充数据
     */

    public void bindingData() {
        // Content and image are only made visible when their strings are non-empty.
        if (!mPushBean.getData().getPopContent().isEmpty()) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mPushBean.getData().getPopContent());
        }
        if (!mPushBean.getData().getPopImg().isEmpty()) {
            mImageView.setVisibility(View.VISIBLE);
            ImgUtil.getBitmap4UrlCon(
                    mPushBean.getData().getPopImg(),
                    new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                        @Override
                        public void getBitmap(final Bitmap bitmap) {
                            // The image is scaled to a fixed 306 dp width with its aspect ratio
                            // kept. For example, a 600×400 bitmap gives 400/600×306 = 204 dp of
                            // height, which dip2px then converts to pixels.
                            float picWidth = bitmap.getWidth();
                            float picHeight = bitmap.getHeight();

                            float heightDp = (picHeight / picWidth) * 306f;
                            final ViewGroup.LayoutParams imageLP = mImageView.getLayoutParams();
                            imageLP.height = DimensionUtil.dip2px(mActivity, (int) heightDp);

                            // The resize and bitmap are posted through a view so they run on the
                            // UI thread.
                            mTitle.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageView.setLayoutParams(imageLP);
                                    mImageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                    },
                    mActivity,
                    0);
        }

        mTitle.setText(mPushBean.getData().getPopTitle());
    }

    /**
     * 阅读按钮
     */

    public View.OnClickListener readLogic() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is opened and the read flag saved on every click. Only the
                // ClickPopupTask log is limited by isRecord.
                JumpKit.jump(mActivity, mPushBean.getData().getLinkType(), mPushBean.getData().getLinkUrl());
                //-----记录弹窗--------
                LoginPopupTask.addReadFlag(mActivity,mPushBean);
                //log
                if (!isRecord) {
                    isRecord = true;
                    SDKAppService.popup_id = mPushBean.getData().getId();
                    new ClickPopupTask(mActivity).execute();
                }
                if (!isLock) {//不是锁屏状态
                    dismiss();
                }
            }
        };
    }
}
