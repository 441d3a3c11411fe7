/*
 * Download progress dialog whose percentage can be set before or after it is shown: setProgress
 * always stores the value, and onCreate applies the stored value once the bar and label exist.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 下载进度对话框
 */
public class ShowDowningDialog extends Dialog {

    private Activity mActivity;
    /**
     * Last percent given, read by onCreate for the first display.
     */
    private int progress;
    private ProgressBar pb_down;
    private TextView tv_progress;

    /**
     * progress is the percent shown when the dialog opens.
     */
    public ShowDowningDialog(Context context, int theme, int progress, Activity activity) {
        super(context, theme);
        this.mActivity = activity;
        this.progress = progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_downing"), null);
        setContentView(view);
        pb_down = (ProgressBar) view.findViewById(MResource.getIdentifier(mActivity, "id", "pb_down"));
        tv_progress = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "tv_progress"));
        setProgress(progress);
    }

    // 更新下载进度（百分比）
    public void setProgress(int progress) {
        this.progress = progress;
        // The views are null until onCreate has run, so a call before show only records the value;
        // e.g. setProgress(40) then show() opens at 40 with "40%".
        if (pb_down != null) {
            pb_down.setProgress(progress);
            tv_progress.setText(progress + "%");
        }
    }
}
