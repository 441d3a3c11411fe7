/*
 * Lets the player pick how the verification code is sent and reports the pick to the
 * SendVerifyListener given at construction. Every tap closes the dialog first; voice calls
 * yesVoice, SMS calls clickSms, and cancel calls neither.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.MResource;

/**
 * 选择验证码发送方式：语音或短信
 */
public class ShowVertifyVoiceDialog extends Dialog implements View.OnClickListener {

	private Activity mActivity;
	private SendVerifyListener sendVerifyListener;

	public ShowVertifyVoiceDialog(Context context, int theme, int shut,
			Activity activity, SendVerifyListener sendVerifyListener) {
		super(context, theme);
		this.mActivity = activity;
		this.sendVerifyListener = sendVerifyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getLayoutID(mActivity, "a_sdk_dialog_vertify_voice"));
		// The back key is consumed by the caller, so cancel is the way out without a choice.
		setCanceledOnTouchOutside(false);
		findViewById(MResource.getIdentifier(mActivity, "id", "tv_voice")).setOnClickListener(this);
		findViewById(MResource.getIdentifier(mActivity, "id", "tv_sms")).setOnClickListener(this);
		findViewById(MResource.getIdentifier(mActivity, "id", "tv_cancel")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the callback means a listener that opens another screen or dialog does
		// so with this one already gone.
		dismiss();
		// Ids come from MResource at run time rather than from constants, so they are compared one
		// by one; tv_cancel matches neither branch and only closes the dialog.
		if (v.getId() == MResource.getIdentifier(mActivity, "id", "tv_voice")) {
			sendVerifyListener.yesVoice();
		} else if (v.getId() == MResource.getIdentifier(mActivity, "id", "tv_sms")) {
			sendVerifyListener.clickSms();
		}
	}
}
