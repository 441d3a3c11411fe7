/*
 * Quick-login result screen that shows the new account name and finishes login when the button is
 * pressed. onCreate sets the static isQuick flag, then builds the views before reading the intent
 * extras, since initData writes into a view that initView looks up. The "bind phone" link sets the
 * static clickBinding flag and then runs the same path as the login button. Both flags are public
 * statics that stay set after the activity closes, and nothing here resets them.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.MResource;

/**
 * 快速登录结果界面
 */
public class LoginQuickResultActivity extends Activity implements
        View.OnClickListener {

    private TextView tv_pwd_email_name_value;
    private TextView yxf_regis_succ_text;
    private Button btn_login;
    private String acc="";
    private Activity instance;
    private ResultCode resultCode;
    private String mCloseStatus;
    private int popupStatus,closeStatus;


    private static final String TAG = "-----LoginQuickResultActivity-----";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_quick_result"));
        instance = this;
        isQuick=true;
        GameSDKApi.getInstance(instance).getWindow(instance, 20);
        initView();
        initData();
    }

    private void initView() {
        // Read once into a local so the span below can capture it for its link colour.
        int yxf_sdk_orange = MResource.getColorInt(instance, "yxf_sdk_orange");

        yxf_regis_succ_text = (TextView) findViewById(MResource.getIdentifier(
                instance, "id", "yxf_regis_succ_text"));
        yxf_regis_succ_text.setLongClickable(false);
        // Returning true marks every long press as handled, so the text offers no selection or
        // copy action.
        yxf_regis_succ_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        yxf_regis_succ_text.setText("该账号可用于登录所有应用乐途账号系统的游戏，为了您的账号安全请尽快");


        SpannableString spanString = new SpannableString("绑定手机");
        spanString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The flag is set before the click is simulated, so it is already true when the
                // button handler saves the login data.
                clickBinding =true;
                // btn_login is assigned later in initView, but this runs only on a tap, after
                // initView has returned.
                btn_login.performClick();
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(yxf_sdk_orange);       //设置文字颜色
                ds.setUnderlineText(true);      //设置下划线
            }
        }, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        yxf_regis_succ_text.append(spanString);
        // Without a link movement method the ClickableSpan never receives taps.
        yxf_regis_succ_text.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background that would otherwise flash on the pressed
        // link.
        yxf_regis_succ_text.setHighlightColor(getResources().getColor(android.R.color.transparent));

        tv_pwd_email_name_value=(TextView)findViewById(MResource.getIdentifier(
                instance, "id", "tv_pwd_email_name_value"));
        btn_login = findViewById(MResource.getIdentifier(instance,
                "id", "btn_login"));
        btn_login.setOnClickListener(this);
    }

    private void initData() {
        mCloseStatus=getIntent().getStringExtra("closeStatus");
        acc=getIntent().getStringExtra("acc");
        popupStatus=getIntent().getIntExtra("popupStatus", 0);
        // A missing extra falls back to 1 here and to 0 for popupStatus.
        closeStatus=getIntent().getIntExtra("closeStatus", 1);
        resultCode=(ResultCode) getIntent().getSerializableExtra("ResultCode");
        // If the "acc" extra is absent, acc is null and the TextView shows empty text.
        tv_pwd_email_name_value.setText(acc);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            // The saved login data carries the popup and close statuses taken from the launching
            // intent.
            GameSDKApi.go_saveLoginSuccessData(instance,popupStatus,closeStatus);
            finish();
        }
    }

    public static boolean clickBinding = false;
    public static boolean isQuick = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key-down, so it never reaches the default back
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;//拦截返回键
        }

        return super.onKeyDown(keyCode, event);
    }

}
