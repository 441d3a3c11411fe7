/*
 * Shows the real-name form during login and lets the login finish either after a successful
 * submission or when the form is closed. onCreate inflates the layout by resource name through
 * MResource, wires the close button and the cancel listener to goOnLogin, and checks that both
 * fields are filled before starting SubmitIdentityTask. The task sends the name, the id number and
 * the current username to GetDataImpl.submitIdentity. Code 0 dismisses the form and continues the
 * login; any other result keeps the form open and shows a toast.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证弹窗
 */
public class ShowBodyIdentityDialog extends Dialog {
    private static final String TAG = "-----实名认证-----";

    /**
     * Set by go_saveLoginSuccessData from the login reply: closeState 1 lets the player close the
     * form and play on, popupState 1 makes the login show the form.
     */
    public static int closeState;
    public static int popupState;

    private Activity mActivity;
    private EditText et_real_name;
    private EditText et_id_card;
    private Button btn_submit;

    /**
     * The theme comes from the caller; the activity is kept for inflation, resource lookup, toasts
     * and the SDK instance.
     */
    public ShowBodyIdentityDialog(int theme, Activity activity) {
        super(activity, theme);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_body_identity"), null);
        setContentView(view);
        // Touches outside never close the form, so the player cannot skip the choice between
        // closing and submitting that way.
        setCanceledOnTouchOutside(false);
        GameSDKApi.getInstance(mActivity).getDialogWindow(this, 20);

        et_real_name = (EditText) view.findViewById(MResource.getIdentifier(mActivity, "id", "et_real_name"));
        et_id_card = (EditText) view.findViewById(MResource.getIdentifier(mActivity, "id", "et_id_card"));
        btn_submit = (Button) view.findViewById(MResource.getIdentifier(mActivity, "id", "btn_submit"));
        View iv_close = view.findViewById(MResource.getIdentifier(mActivity, "id", "iv_close"));

        // Only a closeable form has the close button; the back key is let through by
        // GameSDKApi.showIdentityDialog in the same case, and both end here through cancel.
        if (closeState == 1) {
            iv_close.setVisibility(View.VISIBLE);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so that the OnCancelListener runs and the login
                // continues.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.getInstance(TAG).d("关闭实名认证");
                goOnLogin();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes input of only spaces count as empty.
                String realName = et_real_name.getText().toString().trim();
                String cardNo = et_id_card.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showToast(mActivity, "请输入真实姓名");
                    et_real_name.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    ToastUtils.showToast(mActivity, "请输入身份证号码");
                    et_id_card.requestFocus();
                    return;
                }
                // Stays disabled until the task's onPostExecute enables it again, so a double tap
                // cannot send two submissions.
                btn_submit.setEnabled(false);
                new SubmitIdentityTask(realName, cardNo).execute();
            }
        });
    }

    /**
     * The login goes on as LoginSuccess does without the form. popupState is cleared first, or
     * LoginSuccess would show the form again.
     */
    private void goOnLogin() {
        popupState = 0;
        GameSDKApi.getInstance(mActivity).saveLoginSuccessData(mActivity, 2);
    }

    private class SubmitIdentityTask extends AsyncTask<Void, Void, ResultCode> {
        private String realName;
        private String cardNo;

        /**
         * The values are copied before execute, so later edits to the fields do not change what is
         * sent.
         */
        SubmitIdentityTask(String realName, String cardNo) {
            this.realName = realName;
            this.cardNo = cardNo;
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showDialog(mActivity, "正在提交实名信息...");
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject jsonStr = new JSONObject();
            try {
                jsonStr.put("realName", realName);
                jsonStr.put("cardNo", cardNo);
                // The username is read from SDKAppService.yxfUserInfo, so the login must have
                // stored a user there before the form is submitted; a null yxfUserInfo throws
                // here.
                jsonStr.put("username", SDKAppService.yxfUserInfo.username);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.getInstance(TAG).d("提交实名认证");
            return GetDataImpl.getInstance(mActivity).submitIdentity(jsonStr.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            // Runs on every outcome, so the dialog shown in onPreExecute never stays up.
            DialogUtil.dismissDialog();
            btn_submit.setEnabled(true);
            if (code == null) {
                ToastUtils.showToast(mActivity, Tip.NET_WORSE);
                return;
            }
            LogUtil.getInstance(TAG).d("实名认证-----code = " + code.code + ", msg = " + code.message);
            if (code.code == 0) {
                // Uses dismiss rather than cancel so that the cancel listener does not fire, and
                // goOnLogin runs only once, from the next line.
                dismiss();
                goOnLogin();
            } else {
                // On failure the form stays open with the button enabled again, so the player can
                // correct the input and resend.
                ToastUtils.showToast(mActivity, code.message);
            }
        }
    }
}
