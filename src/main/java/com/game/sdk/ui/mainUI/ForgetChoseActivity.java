/*
 * Lets the player say what was forgotten and routes the choice: a forgotten password goes to
 * ForgetPwdActivity, and a lost name or both go to the phone code login, prefilled with the last
 * phone login. Each choice first adds one to its own SDKAppService click counter. Every exit,
 * including the back key, starts the next screen and then finishes this one, so it never stays on
 * the back stack.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TokenKit;

import org.json.JSONObject;

/*
 * 选择找回方式：忘记密码、忘记账号、忘记账号和密码
 */
public class ForgetChoseActivity extends Activity implements View.OnClickListener {

	/**
	 * The same object as this, set in onCreate and used as the context for lookups and intents.
	 */
	private Activity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		findViewById(MResource.getIdentifier(instance, "id", "iv_finish")).setOnClickListener(this);
		findViewById(MResource.getIdentifier(instance, "id", "tv_forget_pwd")).setOnClickListener(this);
		findViewById(MResource.getIdentifier(instance, "id", "tv_forget_name")).setOnClickListener(this);
		findViewById(MResource.getIdentifier(instance, "id", "tv_forget_all")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "tv_forget_pwd")) {
			SDKAppService.click_forgetPass++;
			startActivity(new Intent(instance, ForgetPwdActivity.class));
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "tv_forget_name")) {
			SDKAppService.click_forgetName++;
			toPhoneLogin();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "tv_forget_all")) {
			SDKAppService.click_forgetPassAndName++;
			toPhoneLogin();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {
			backFather();
		}
	}

	/**
	 * Without the account name or its password, the SMS code login lists the game accounts
	 * bound to the phone.
	 */
	private void toPhoneLogin() {
		Intent intent = new Intent(instance, LoginPhoneActivity.class);
		// Missing keys become empty strings through optString, so LoginPhoneActivity always gets
		// both extras.
		JSONObject lastLoginInfo = TokenKit.getLastLoginInfo(instance, "phone");
		intent.putExtra("phone", lastLoginInfo.optString("phone", ""));
		intent.putExtra("token", lastLoginInfo.optString("token", ""));
		startActivity(intent);
		finish();
	}

	private void backFather() {
		// Back opens the password login explicitly instead of returning to whatever lies below.
		startActivity(new Intent(instance, LoginPwdActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		backFather();
	}
}
