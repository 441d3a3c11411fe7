/*
 * Shows a server-sent safety notice whose content and buttons are described by a JSON string.
 * show() centres the window before showing it. onCreate parses the JSON and builds the dialog only
 * for code 3. popupWindowType sets whether the dialog can be cancelled, and the presence of
 * button2 chooses between a two-button row and a single large button. Each button passes its
 * action and actionType to handleClick, which can close the dialog, open a web page in
 * FloatWebActivity in one of two ways, or clear the logged-in user and finish the game activities.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

import org.json.JSONObject;

/**
 * 服务器下发的安全提示弹窗
 *
 */
public class SafeDialog extends Dialog {

    private Activity mActivity;
    /**
     * Raw server JSON, parsed in onCreate.
     */
    String json;
   boolean isLoggedIn;


    public static void show(Activity mActivity, String json) {
        SafeDialog dialog = new SafeDialog(mActivity,json);
        // Gravity is set on the window before show(), so it applies from the first layout.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();

    }

    private SafeDialog(Activity mActivity,String json) {
        super(mActivity, MResource.getIdentifier(mActivity, "style",
                "YXFcustomDialog"));
        this.mActivity = mActivity;
        this.json = json;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_dialog_safe_exit"), null);
        int width = DimensionUtil.getWidth(mActivity);
        int height = DimensionUtil.getHeight(mActivity);
        // The content view is sized to the full width and height reported by DimensionUtil.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,height);
        setContentView(view,layoutParams);

        if (SDKAppService.yxfUserInfo != null
                && !TextUtils.isEmpty(SDKAppService.yxfUserInfo.memkey)) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        TextView no = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "no"));
        TextView yes = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "yes"));

        TextView yxf_safe_title = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_title"));
        TextView yxf_safe_des = (TextView) view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_des"));
        View yxf_safe_two = view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_two"));
        Button yxf_safe_bt_big = (Button) view.findViewById(MResource.getIdentifier(mActivity, "id", "yxf_safe_bt_big"));

        boolean isOnlyOne;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only code 3 builds the dialog; any other code dismisses it once show() has added it,
            // and returns before any text or listener is set.
            int code = jsonObject.optInt("code");
            if(code!=3){
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
                return;
            }
            int popupWindowType = jsonObject.optInt("popupWindowType");

            // Type 0 makes the dialog cancellable and type 1 blocks cancelling. Any other value
            // keeps the dialog's default.
            if(popupWindowType==0){
                setCancelable(true);
            }else if(popupWindowType==1){
                setCancelable(false);
            }

            JSONObject popupWindow = jsonObject.optJSONObject("popupWindow");
            if(popupWindow!=null){
                String title = popupWindow.optString("title");
                String description = popupWindow.optString("description");
                yxf_safe_des.setText(description);
                yxf_safe_title.setText(title);
                JSONObject button2 = popupWindow.optJSONObject("button2");
                // With button2 present, the two-button row is used: button2 goes on "yes" and
                // button1 on "no". Without it, button1 goes on the single large button.
                if(button2!=null){
                    isOnlyOne = false;
                    yxf_safe_two.setVisibility(View.VISIBLE);
                    yxf_safe_bt_big.setVisibility(View.GONE);

                    String text = button2.optString("text");
                    // optString returns an empty string for a missing key. A missing actionType
                    // therefore reaches handleClick as "" and matches no case, so the click does
                    // nothing.
                    final String action = button2.optString("action");
                    final String actionType = button2.optString("actionType");
                    yes.setText(text);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick(action,actionType);
                        }
                    });

                }else{
                    isOnlyOne = true;
                    yxf_safe_two.setVisibility(View.GONE);
                    yxf_safe_bt_big.setVisibility(View.VISIBLE);

                }

                JSONObject button1 = popupWindow.optJSONObject("button1");
                if(button1!=null){
                    String text = button1.optString("text");
                    final String action = button1.optString("action");
                    final String actionType = button1.optString("actionType");
                    if(isOnlyOne){
                        yxf_safe_bt_big.setText(text);
                        yxf_safe_bt_big.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleClick(action,actionType);
                            }
                        });
                    }else{
                        no.setText(text);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleClick(action,actionType);
                            }
                        });
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void handleClick(String action,String actionType) {
        // actionType is a string code. "0" closes, "1" and "2" open action as a URL in
        // FloatWebActivity, and "3" logs out and leaves the game. Other values are ignored and
        // leave the dialog open.
        switch (actionType){
            case "0":
                //取消 或关闭 直接关闭弹窗
                dismiss();
                break;
            case "1":
                // The NEW_TASK flag is added and isCenter is passed as "false", then the activity
                // is started from mActivity.
                Intent intent = new Intent(GameSDKApi.getAcontext(), FloatWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", action);
                intent.putExtra("isCenter", "false");
                mActivity.startActivity(intent);
                dismiss();
                break;
            case "2":
                // FloatWebActivity's own jump helper is used instead, with the extra "s" argument.
                FloatWebActivity.jump(GameSDKApi.getAcontext(),action,"s");
                dismiss();
                break;
            case "3":
                dismiss();
                // The stored user is cleared before leaving, so login checks that read yxfUserInfo
                // see no user.
                SDKAppService.yxfUserInfo = null;
                if (!mActivity.isFinishing()) {
                    Activity currAct = GameSDKApi.currAct;
                    Activity acontext = GameSDKApi.getAcontext();
                    // Runs goHome on the SDK's activity, then finishes that activity and
                    // GameSDKApi.currAct. Each is finished only if it is not already finishing.
                    JSUtils.goHome(acontext);
                    if (!acontext.isFinishing()) {
                        acontext.finish();
                    }
                    if (!currAct.isFinishing()) {
                        currAct.finish();
                    }
                }
                break;
        }

    }

}
