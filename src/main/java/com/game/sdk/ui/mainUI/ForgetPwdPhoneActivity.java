/*
 * Second step of password recovery: using the username, mobile and email handed over by
 * ForgetPwdActivity, it asks the server to send a four-character code, then submits that code with
 * a new password. initData picks the phone or the email layout. The send button runs
 * sendcodeAsyTask, and a successful send starts a 60-second countdown that locks the button. Two
 * text watchers keep the submit button enabled only while both inputs pass. ForGetPasAsyTask posts
 * the reset and, on success, opens LoginPwdActivity after two seconds. Close and back return to
 * ForgetPwdActivity with the username prefilled.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 找回密码第二步，手机验证
 */
public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {
	private ImageView iv_finish;// 关闭按钮
	private Activity instance;// 一个上下文对象
	private static final String TAG = "-----ForgetPwdPhoneActivity-----";
	private String username;// 用户名
	private String mobile;// 手机号
	private String email;
	/**
	 * Built once by dealTimeCount during initView, started by each successful send, and cancelled
	 * in onDestroy.
	 */
	private CountDownTimer cdt;// 定义验证码的计时器
	private Button bt_vetify;// 发送验证码按钮
	private EditText et_pwd;// 输入新密码
	private EditText et_vetify;// 输入验证码
	private Button btn_login;// 确认提交按钮
	private TextView tv_pwd_phone_title;// 标题
	private RelativeLayout rl_in_title_two;// 第二个输入框
	private RelativeLayout rl_in_title_one;// 第一个输入框

	/**
	 * initView runs first because initData and initOnClick use the views it finds, and it also
	 * builds the timer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this,
				"a_sdk_activity_forget_chose_pwd_phone"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
		initOnClick();
	}

	/**
	 * 
	 * @TODO 设置控件的点击事件监听
	 */
	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		bt_vetify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * @TODO 获取由上一个activity传递过来的值，决定当前页面为显示输入关联手机号或者提示关联邮箱的文字和验证码发送成功的表现
	 */
	private void initData() {
		// These extras come from ForgetPwdActivity, which sends a missing mobile or email as "".
		Intent intent = getIntent();
		username = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		email = intent.getStringExtra("email");
		// Only a non-empty mobile selects the phone layout, and the title shows the number through
		// Util.maskPhone. Otherwise the second row is shown and the title text is left as laid
		// out.
		if (mobile != null && !"".equals(mobile)) { // 关联了手机的界面布局
			rl_in_title_one.setVisibility(View.VISIBLE);
			rl_in_title_two.setVisibility(View.GONE);
			tv_pwd_phone_title.setText("已向" + Util.maskPhone(mobile)
					+ "发送验证码，请注意查收");
		} else {// 关联邮箱的界面布局
			rl_in_title_one.setVisibility(View.GONE);
			rl_in_title_two.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @TODO 初始化视图
	 */
	private void initView() {
		iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "iv_finish"));
		tv_pwd_phone_title = (TextView) findViewById(MResource.getIdentifier(
				instance, "id", "tv_pwd_phone_title"));

		rl_in_title_two = (RelativeLayout) findViewById(MResource
				.getIdentifier(instance, "id", "rl_in_title_two"));
		rl_in_title_one = (RelativeLayout) findViewById(MResource
				.getIdentifier(instance, "id", "rl_in_title_one"));
		et_vetify = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_vetify"));
		et_pwd = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_pwd"));
		bt_vetify = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "bt_vetify"));

		btn_login = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "btn_login"));
		dealTimeCount();
		listenEditext();
	}

	/**
	 * Runs 60,000 ms in 1,000 ms steps. Each tick shows the whole seconds left, so 59,400 ms left
	 * shows "59s", and keeps the button unclickable until onFinish.
	 */
	private void dealTimeCount() {
		cdt = new CountDownTimer(1 * 60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				bt_vetify.setClickable(false);
				bt_vetify.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// onFinish makes the button clickable and green again, undoing the gray set by
				// sendcodeAsyTask after a successful send.
				bt_vetify.setClickable(true);
				bt_vetify.setText("重新发送");
				bt_vetify.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "a_sdk_bt_in_green"));
			}
		};
	}

	/**
	 * Both watchers apply the same rule from either field: submit is enabled only when the code is
	 * exactly 4 characters and the trimmed password is longer than 5. For example, code "1234"
	 * with "abc12" stays disabled, while "abc123" enables it.
	 */
	private void listenEditext() {
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(s.toString())) {
					// The code length is measured untrimmed while the password is trimmed, so
					// "abc12 " with a trailing space still counts as 5 and stays disabled.
					if(TextUtils.isEmpty(et_vetify.getText().toString())||et_vetify.getText().toString().length()!=4||s.toString().trim().length()<=5){
						loginDisable();
					}else if(et_vetify.getText().toString().length()==4&&s.toString().trim().length()>5){
						loginEnable();
					}
				} else {
					loginDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_vetify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(s.toString())&&s.toString().length()==4) {
					if((!TextUtils.isEmpty(et_pwd.getText().toString()))&&et_pwd.getText().toString().trim().length()>5){
						loginEnable();
					}else{
						loginDisable();
					}
				} else {
					loginDisable();
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Both helpers change the enabled state as well as the colors, so a disabled button ignores
	 * clicks.
	 */
	private void loginEnable() {
		btn_login.setEnabled(true);
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_lin_shape_red"));
		int color = MResource.getColorInt(instance, "yxf_sdk_gray_title");
		btn_login.setTextColor(color);
	}

	private void loginDisable() {
		btn_login.setEnabled(false);
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_bt_in_gray"));
		int color = MResource.getColorInt(instance, "yxf_sdk_white");
		btn_login.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		// Passing username back lets ForgetPwdActivity.initData refill its name field.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {

			Intent intent = new Intent(instance, ForgetPwdActivity.class);// 跳回输入用户名界面
			intent.putExtra("username", username);
			instance.startActivity(intent);
			finish();

		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"bt_vetify")) {
			// Each press starts a new task; after a successful send, the countdown's onTick keeps
			// the button unclickable.
			DialogUtil.showDialog(instance, Tip.SEND_CODE);// 正在提示文本，告诉用户正在发送校验码
		new	sendcodeAsyTask().execute();// 调用获取用户名绑定的手机号校验码接口接口
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"btn_login")) {
			SDKAppService.click_submitMobile++;
			String pwd = et_pwd.getText().toString().trim();//新设置的密码
			// Each failed check shows a toast and moves focus to the failing field. The password
			// length rule is applied only by the watchers.
			if (TextUtils.isEmpty(pwd)) {
				ToastUtils.showToast(this, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}
			String vetify = et_vetify.getText().toString().trim();//校验码
			if (TextUtils.isEmpty(vetify)) {
				ToastUtils.showToast(this, Tip.SEND_CODE_EMPTY);
				et_vetify.requestFocus();
				return;
			}
			if (vetify.length() != 4) {
				ToastUtils.showToast(this, Tip.SEND_CODE_LESS);
				et_vetify.requestFocus();
				return;
			}
			DialogUtil.showDialog(instance, "正在修改...");
			new ForGetPasAsyTask(pwd, vetify).execute();
		}
	}

	private class sendcodeAsyTask extends AsyncTask<Void, Void, ResultCode> {
		public sendcodeAsyTask() {
		}
		@Override
		protected ResultCode doInBackground(Void... params) {//点击发送验证码后开启子线程，发起获取校验码的请求
			ResultCode code = null;
			try {
				JSONObject jsonStr = new JSONObject();//设置发送校验码时需要提交的参数
				jsonStr.put("username", username);
				LogUtil.getInstance(TAG).d("手机获取验证码------jsonStr = "
						+ jsonStr);

				code = GetDataImpl.getInstance(instance).getPwdSms(
						jsonStr.toString());

				if (code != null) {
					LogUtil.getInstance(TAG).d(
							"手机获取验证码-----code = " + code.code);
					LogUtil.getInstance(TAG).d(
							"手机获取验证码-----message = " + code.message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);

			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null result means building the JSON threw or getPwdSms returned null, and both are
			// shown as a network problem.
			if (result == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// The server message is shown only while DialogUtil.noReply is false.
			if (!DialogUtil.noReply) {
				ToastUtils.showToast(instance, result.message);//弹出验证码发送结果的提示
			}
			// Only code 0 starts the countdown and grays the button. For any other code the button
			// stays usable for another try.
			if (result.code == 0) {
				tv_pwd_phone_title.setVisibility(View.VISIBLE);
				cdt.start();
				bt_vetify.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "a_sdk_bt_in_gray"));
			}
		}
	}

	/**
	 * @TODO 忘记密码第二步，调用修改密码的接口，向服务器发请求
	 */
	private class ForGetPasAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		String pwd;
		String vertify;

		public ForGetPasAsyTask(String pwd, String vertify) {
			this.pwd = pwd;
			this.vertify = vertify;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				JSONObject object = new JSONObject();
				// mobile is posted as received from the intent, which is "" on the email layout.
				object.put("mobile", mobile);
				object.put("username", username);
				object.put("code", vertify);

				// 在加入密码之前记录日志，避免密码写入日志
				LogUtil.getInstance(TAG).d("通过手机号找回密码-----object = "
						+ object);

				object.put("password", pwd);

				code = GetDataImpl.getInstance(instance).ForGetPasByPhone(
						object.toString());

				if (code != null) {
					LogUtil.getInstance(TAG).d(
							"通过手机号找回密码-----code = " + code.code);
					LogUtil.getInstance(TAG).d(
							"通过手机号找回密码-----msg = " + code.message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);

			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (result == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// The 2,000 ms delay keeps the success toast on screen before LoginPwdActivity opens
			// and this activity finishes. The Handler is created in onPostExecute, so the Runnable
			// runs on the main thread.
			if (result.code == 0) {
				ToastUtils.showToast(instance, Tip.PASSWORD_RESET_SUCC);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent(instance,
									LoginPwdActivity.class);
							startActivity(intent);
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 2000);

			} else {
				if (!DialogUtil.noReply) {
					ToastUtils.showToast(instance, result.message);
				}
			}
		}
	}

	/**
	 * Back does the same as the close button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(instance, ForgetPwdActivity.class);// 跳回输入用户名界面
		intent.putExtra("username", username);
		instance.startActivity(intent);
		
		finish();
	}

	/**
	 * Cancelling stops pending ticks from updating bt_vetify after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cdt != null) {
			cdt.cancel();
		}
	}

}
