/*
 * First step of password recovery: the user enters an account name and a four-character captcha,
 * and the server is asked which recovery contacts that account has. onCreate looks up the views,
 * loads a captcha image tied to commitKey, and then wires the clicks. Refreshing swaps in a new
 * key and image. Submitting checks the input on the UI thread and hands the request to
 * ForGetPasAsyTask through the thread pool. On success it forwards the username, mobile and email
 * to ForgetPwdPhoneActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 忘记密码第一步，输入用户名activity
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private ImageView iv_finish;// 关闭按钮
	private Activity instance;// 一个上下文对象
	private EditText username;// 用户名输入框
	private Button submit;// 提交按钮
	private static final String TAG = "-----忘记密码Activity-----";
	private TextView tv_fresh;//刷新验证码
	private EditText et_code;//验证码edittext
	private ImageView iv_code;//验证码图片
	/**
	 * Set to the current time in milliseconds by initData and by each refresh, so a submit always
	 * sends the key of the newest image requested.
	 */
	private long commitKey;// 验证码图片与提交请求共用的标识

	/**
	 * initView must run before initData and initOnClick, because both use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this,
				"a_sdk_activity_forget_chose_pwd"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance, 20);
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		iv_finish.setOnClickListener(this);
		submit.setOnClickListener(this);
		tv_fresh.setOnClickListener(this);
		
	}

	/**
	 * Prefills a name passed back from ForgetPwdPhoneActivity only when it is non-null and
	 * non-empty, then requests the first captcha image.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			String name = intent.getStringExtra("username");
			if (name != null && !"".equals(name)) {
				username.setText(name);
			}
		}
		commitKey = System.currentTimeMillis();
		// The key goes into the image URL, so a key of 123 gives ...getcode?commitKey=123, and the
		// same key is later posted with the typed captcha.
		String url="https://sdkapi.example/sdkapi/captcha/getcode?commitKey="+commitKey;
		LogUtil.getInstance(TAG).d(url);
		ImgUtil.loadImage(iv_code,url, 0);
	}

	private void initView() {
		iv_finish = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "iv_finish"));
		iv_code = (ImageView) findViewById(MResource.getIdentifier(instance,"id","iv_code"));
		username = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "username"));
		submit = (Button) findViewById(MResource.getIdentifier(instance, "id",
				"submit"));
		tv_fresh=(TextView) findViewById(MResource.getIdentifier(instance, "id",
				"tv_fresh"));
		et_code=(EditText) findViewById(MResource.getIdentifier(instance, "id",
				"et_code"));
		listenEditext();
	}

	private void listenEditext() {
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This only restyles the button and never disables it. "abc" turns it red, while
				// "ab" or an empty field turn it gray, so the empty-name check in onClick is still
				// needed.
				if (!"".equals(s.toString())&&s.toString().length()>=3) {
					submit.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_lin_shape_red"));
					int color = MResource.getColorInt(instance, "yxf_sdk_gray_title");
					submit.setTextColor(color);
				} else {
					submit.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "a_sdk_bt_in_gray"));
					int color = MResource.getColorInt(instance, "yxf_sdk_white");
					submit.setTextColor(color);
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

	@Override
	public void onClick(View v) {
		// Views are told apart by resolving their id names at run time through MResource.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_finish")) {

			Intent intent = new Intent(instance, ForgetChoseActivity.class);// 回到选择找回方式activity
			instance.startActivity(intent);
			finish();

		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"submit")) {
			// Bumped before validation, so every press is counted, including rejected ones.
			SDKAppService.click_inputName++;
			final String user = username.getText().toString().trim();
			// Checks run in this order: network, name, captcha present, captcha length. The first
			// failure shows a toast and nothing is sent.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			if (TextUtils.isEmpty(user)) {
				ToastUtils.showToast(this, Tip.USERNAME_EMPTY);// 用户名不能为空
				return;
			}
			if(TextUtils.isEmpty(et_code.getText())){
				ToastUtils.showToast(this, "请输入验证码");
				return;
			}
			// Measures the raw text, so "123" and "12345" are rejected and spaces count as
			// characters.
			if(et_code.getText().length()!=4 ){
				ToastUtils.showToast(this, "请输入4位验证码");
				return;
			}
			// The dialog stays up until onPostExecute dismisses it.
			DialogUtil.showDialog(instance, "正在查询，请稍候...");
			// read here, on the UI thread, so a refresh or an edit before the task runs changes nothing
			final String key = String.valueOf(commitKey), captcha = et_code.getText().toString();
			// The pool thread only creates and starts the task; the request itself runs in
			// doInBackground.
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				
				@Override
				public void run() {
					new ForGetPasAsyTask(user,key,captcha).execute();
				}
			});
			
		}else if(v.getId()==MResource.getIdentifier(instance, "id", "tv_fresh")){
			// A refresh discards the old key; a later submit sends this new key with whatever is
			// typed in et_code.
			commitKey = System.currentTimeMillis();
			String url="https://sdkapi.example/sdkapi/captcha/getcode?commitKey="+commitKey;
			LogUtil.getInstance(TAG).d(url);
			ImgUtil.loadImage(iv_code,url, 0);
		}

	}

	/**
	 * 
	 * @TODO 忘记密码第一步，根据用户名查询账号信息
	 */
	private class ForGetPasAsyTask extends AsyncTask<Void, Void, ForgetPasswdBean> {
		/**
		 * Values fixed at submit time; commitKey here is the string form of the activity's key,
		 * not the live field.
		 */
		String user;
		String commitKey;
		String captcha;

		public ForGetPasAsyTask(String user,String commitKey,String captcha) {
			this.user = user;
			this.commitKey=commitKey;
			this.captcha=captcha;
		}

		/**
		 * Posts username, code and commitKey as JSON through GetDataImpl. Returns null when
		 * building the JSON throws or when ForGetPas returns null.
		 */
		@Override
		protected ForgetPasswdBean doInBackground(Void... params) {
			ForgetPasswdBean bean = null;
			try {
				JSONObject object = new JSONObject();
				object.put("username", user);
				object.put("code", captcha);
				object.put("commitKey", commitKey);
				LogUtil.getInstance(TAG).d("找回密码查询账号-----object = "+ object);
				bean = GetDataImpl.getInstance(instance).ForGetPas(
						object.toString());

				if (bean != null) {
					LogUtil.getInstance(TAG).d("找回密码查询账号-----json = "+ bean.toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ForgetPasswdBean result) {
			super.onPostExecute(result);

			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null result is shown as a network problem.
			if (result == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			if (result.getCode()==0) {
				SDKAppService.click_findByMobile++;
				Intent intent = new Intent(instance,ForgetPwdPhoneActivity.class);// 跳入手机校验界面
				// The name is read again from the field rather than taken from the value that was
				// sent.
				intent.putExtra("username",username.getText().toString().trim());
				// A null or empty mobile or email is passed on as "", which
				// ForgetPwdPhoneActivity.initData reads as no bound phone and answers by showing
				// the email layout.
				String mobile=result.getMobile();
				if(TextUtils.isEmpty(mobile)){
					mobile="";
				}else {
					mobile=result.getMobile();
				}
				intent.putExtra("mobile", mobile);
				
				String email=result.getEmail();
				if(TextUtils.isEmpty(email)){
					email="";
				}else {
					email=result.getEmail();
				}
				intent.putExtra("email", email);
				startActivity(intent);
				instance.finish();
			}else {
				ToastUtils.showToast(instance, result.getMessage());//错误信息提示
			}
		}
	}
	
	/**
	 * Back, like the close button, opens ForgetChoseActivity and finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent intent = new Intent(instance, ForgetChoseActivity.class);// 回到选择找回方式activity
		instance.startActivity(intent);
		finish();
	}

}
