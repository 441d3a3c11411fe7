/*
 * Lets a user who signed in by phone choose one of the game accounts tied to that phone and log in
 * as it. jump puts the phone token, phone and account list into the Intent, and initView fills a
 * picker whose reported position is kept in posi. onResume may log in on its own when the last
 * saved phone login names one of these accounts. loginSelectedAccount sends the chosen name and
 * token through NewLoginNet and, on success, stores the user in SDKAppService, saves it through
 * TokenKit, passes popup and close status to GameSDKApi and finishes. The close button and Back
 * both go to LoginPhoneActivity and clear the auto-login flag.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.weight.NumberThreePickerView;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginGameSeleAccActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "-----游戏账号选择Activity-----";
    private Activity instance;
    private ImageView iv_finish;
    private NumberThreePickerView picker;
    private Button btn_login;
    private int type;
    private String phone;
    private String code;
    private String acc;
    private String pwd;
    private View rl_login_register;

    /**
     * Extras key written by jump and read by initView.
     */
    public static final String GAMEUSERNAMELIST = "gameusernamelist";
    private ArrayList<String> mGameUserNameList;
    private String mPhoneToken;

    /**
     * Puts only three extras: the list, "phoneToken" and "phone".
     */
    public static void jump(Activity activity, String phoneToken,
                            String phone, ArrayList<String> gameusernamelist) {
        Intent intent = new Intent(activity, LoginGameSeleAccActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(GAMEUSERNAMELIST, gameusernamelist);
        bundle.putString("phoneToken", phoneToken);
        bundle.putString("phone", phone);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(LoginGameSeleAccActivity.this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_game_sele_acc"));
        instance = this;
        GameSDKApi.getInstance(instance).getWindow(LoginGameSeleAccActivity.this, 20);
        // initView must run first, since it loads mGameUserNameList, which onResume reads right
        // after onCreate.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSONObject loginPhoneInfoJson = TokenKit.getLastLoginInfo(LoginGameSeleAccActivity.this, "phone");
        // Auto login: if the username stored for the last phone login is one of this number's, the layout is hidden,
        // dimming is removed and login starts with no tap. indexOf is 0-based and posi is 1-based,
        // so index 2 gives posi 3, which loginSelectedAccount reads back as get(2).
        if (SDKAppService.isAutomatic && mGameUserNameList.contains(loginPhoneInfoJson.optString("select_username"))) {
            rl_login_register.setVisibility(View.GONE);
            getWindow().setDimAmount(0f);
            posi = mGameUserNameList.indexOf(loginPhoneInfoJson.optString("select_username")) + 1;
            loginSelectedAccount();
        }
    }

    private void initView() {
        iv_finish = (ImageView) findViewById(MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "iv_finish"));
        picker = (NumberThreePickerView) findViewById(MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "picker"));
        btn_login = (Button) findViewById(MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "btn_login"));
        rl_login_register = (View) findViewById(MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "rl_login_register"));

        iv_finish.setOnClickListener(LoginGameSeleAccActivity.this);
        btn_login.setOnClickListener(LoginGameSeleAccActivity.this);

        Bundle bundle = getIntent().getExtras();
        // The Intent must carry the list. Without it this returns null, and the toArray call below
        // throws NullPointerException.
        mGameUserNameList = bundle.getStringArrayList(GAMEUSERNAMELIST);
        mPhoneToken = bundle.getString("phoneToken");

        Object[] gameNames = mGameUserNameList.toArray(new Object[mGameUserNameList.size()]);
        picker.setSelection(0);
        picker.setSelector(gameNames);
        picker.setListener(new NumberThreePickerView.OnValueChanged() {
            @Override
            public void onValueChanged(int posi, Object value) {
                // The position is stored as given. loginSelectedAccount subtracts 1, so it relies on the
                // picker reporting 1-based positions.
                LoginGameSeleAccActivity.this.posi = posi;
                Log.e(TAG, "onValueChanged() called with: posi = [" + LoginGameSeleAccActivity.this.posi + "], value = [" + value + "]");
            }
        });
    }

    // 1-based position of the selected game account
    int posi = 1;

    private void initData() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        acc = getIntent().getStringExtra("acc");
        pwd = getIntent().getStringExtra("pwd");
    }

    @Override
    public void onClick(View v) {
        // Each click resolves the id names again and compares them with the clicked view's id.
        if (v.getId() == MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "iv_finish")) {
            backFather();

        } else if (v.getId() == MResource.getIdentifier(LoginGameSeleAccActivity.this, "id", "btn_login")) {
            loginSelectedAccount();
        }
    }

    private void loginSelectedAccount() {
        // Nothing is sent once the activity is finishing. Disabling the button keeps a second tap
        // from sending another request while one is pending.
        if (!instance.isFinishing()) {
            btn_login.setEnabled(false);
            // Converts the 1-based posi to a list index, so posi 1 logs in as the first name.
            final String username = mGameUserNameList.get(posi - 1);
            NewLoginNet.callLoginWith_Phone_UserName_Token(username, mPhoneToken, new NewLoginCallBack() {
                @Override
                public void call(NewLoginBean newLoginBean) {
                    // A null reply or a non-zero code shows a toast, and the screen comes back
                    // with the button enabled, so the user can retry or pick another account.
                    if (newLoginBean == null || newLoginBean.getCode() != 0) {
                        ToastUtils.showToast(LoginGameSeleAccActivity.this.instance,
                                newLoginBean == null ? "未知错误" : newLoginBean.getMessage());
                        rl_login_register.setVisibility(View.VISIBLE);
                        getWindow().setDimAmount(0.5f);
                        btn_login.setEnabled(true);
                        return;
                    }
                    if (newLoginBean.getCode() == 0) {
                        // The popup and close status go to go_saveLoginSuccessData unchanged.
                        int popup_status = newLoginBean.getData().getPopupStatus();
                        int closeStatus = newLoginBean.getData().getCloseStatus();

                        GameUserInfo gameUserInfo = new GameUserInfo();
                        gameUserInfo.gameUserid = newLoginBean.getData().getGameUserid();
                        gameUserInfo.gameUsername = newLoginBean.getData().getGameUsername();

                        YxfUserInfo yxfUserInfo = new YxfUserInfo();
                        yxfUserInfo.username = username;
                        yxfUserInfo.memkey = newLoginBean.getData().getToken();
                        yxfUserInfo.cpMemkey = newLoginBean.getData().getCpToken();
                        // These static fields are where other SDK code can read the logged-in
                        // user. They are set before the data is saved and the screen finishes.
                        SDKAppService.gameUserInfo = gameUserInfo;
                        SDKAppService.yxfUserInfo = yxfUserInfo;
                        TokenKit.saveUserInfo(LoginGameSeleAccActivity.this.instance,
                                username, LoginGameSeleAccActivity.this.phone, mPhoneToken);
                        GameSDKApi.go_saveLoginSuccessData(
                                LoginGameSeleAccActivity.this.instance, popup_status, closeStatus);
                        // The screen closes only on this success path; failures keep it open.
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and backFather then opens the phone login
        // screen.
        super.onBackPressed();
        backFather();
    }

    private void backFather() {
        // Clearing the flag stops onResume from logging in automatically until something sets it
        // true again.
        SDKAppService.isAutomatic = false;
        JSONObject loginPhoneInfoJson = TokenKit.getLastLoginInfo(instance, "phone");
        String phone = loginPhoneInfoJson.optString("phone");

        Intent login_int = new Intent(instance, LoginPhoneActivity.class);
        login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The phone from the last saved phone login is preferred. When it is empty, the phone that
        // came with this activity's Intent is passed on.
        login_int.putExtra("phone", phone.isEmpty() ? this.phone : phone);
        login_int.putExtra("token", loginPhoneInfoJson.optString("token"));
        // A missing date is sent as 0.
        login_int.putExtra("date", loginPhoneInfoJson.optLong("date", 0L));
        instance.startActivity(login_int);
        finish();
    }
}
