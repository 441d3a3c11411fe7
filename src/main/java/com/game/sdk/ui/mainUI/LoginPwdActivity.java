/*
 * Runs the username and password login screen: onCreate binds the views and their listeners, then
 * fills the form from intent extras and from the saved accounts that TokenKit returns. Two flags
 * shared by the watchers, the list and onClick decide the login mode. passwdFlag picks password
 * login or saved-token login, and innerFlag makes the password watcher skip one programmatic
 * placeholder. Login goes through NewLoginNet into mLoginCallBack, which on success publishes the
 * user to SDKAppService and stores the new token. On failure it clears the token so the next try
 * needs a password. The other buttons open another login screen and finish this one.
 */
package com.game.sdk.ui.mainUI;

import static com.game.sdk.util.MResource.getColorInt;
import static com.game.sdk.util.MResource.getIdentifier;
import static com.game.sdk.util.MResource.getLayoutID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名登录
 * 
 */

public class LoginPwdActivity extends Activity implements OnClickListener {

	private static final String TAG = "-----用户名登陆Activity-----";
	private View ll_phone_back;
	private View ll_quick_back;
	private EditText et_account;
	private EditText et_pwd;
	private ImageView iv_userselect;
	private ImageView iv_del;
	private Button bt_forget;
	private Button btn_login;
	private View rl_login_pwd;
	
	private Activity instance;
	private RelativeLayout rl_username;

	/**
	 * Saved session key for the shown account, sent when passwdFlag is false; the delete button
	 * and a failed login set it to "".
	 */
	private String token;
	/**
	 * Kept equal to the raw, untrimmed account text by the account watcher, so this is the exact
	 * name sent and saved.
	 */
	private String username;
	/**
	 * Written only by real password edits; the "******" placeholder is skipped by the watcher, so
	 * it never gets here.
	 */
	private String passwd;
	

	/**
	 * Saved accounts sorted newest first; popup rows index straight into this list by position.
	 */
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
	private PwAdapter pw_adapter;
	private PopupWindow pw_select_user;

	/**
	 * True means login sends the typed password, false means it sends the saved token. Any real
	 * password edit sets it true, including a programmatic setText(""); picking a saved account
	 * sets it false.
	 */
	private boolean passwdFlag;
	/**
	 * One-shot flag, set just before the placeholder is written, so the password watcher ignores
	 * that single change and keeps token mode.
	 */
	private boolean innerFlag;

	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(getLayoutID(this, "a_sdk_activity_login_pwd"));
		instance = this;
		
		GameSDKApi.getInstance(instance).getWindow(instance, 20);

		
		// Must run before initData, which writes into the fields and may call performClick on the
		// login button.
		initView();
		initData();
	}
	
	private void initView() {
		rl_login_pwd=findViewById(getIdentifier(instance, "id", "rl_login_pwd"));
		// 账号
		et_account = (EditText) findViewById(getIdentifier(instance, "id",
				"et_account"));
		// 游戏密码
		et_pwd = (EditText) findViewById(getIdentifier(instance, "id", "et_pwd"));
		// 账号选择
		iv_userselect = (ImageView) findViewById(getIdentifier(instance, "id",
				"iv_userselect"));
		iv_del = (ImageView) findViewById(getIdentifier(instance, "id", "iv_del"));
		// 忘记密码
		bt_forget = (Button) findViewById(getIdentifier(instance, "id",
				"bt_forget"));
		// 登录
		btn_login = (Button) findViewById(getIdentifier(instance, "id",
				"btn_login"));
		// 手机号登陆
		ll_phone_back = findViewById(getIdentifier(instance, "id", "ll_phone_back"));
		// 快速登陆
		ll_quick_back = findViewById(getIdentifier(instance, "id", "ll_quick_back"));
		rl_username = (RelativeLayout) findViewById(getIdentifier(instance, "id",
				"rl_username"));

		iv_userselect.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		bt_forget.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_phone_back.setOnClickListener(this);
		ll_quick_back.setOnClickListener(this);

		listenEditext();
	}
	
	private void initData() {
		username = getIntent().getStringExtra("username");
		token = getIntent().getStringExtra("token");
		
		// Without a username extra the form starts empty in password mode; the saved list is
		// loaded below either way.
		if(TextUtils.isEmpty(username)){
			passwdFlag=true;
		}else{
			et_account.setText(username);
			// Setting the account text fires its watcher: onTextChanged disables the button
			// because the password is empty, then afterTextChanged re-enables it because
			// passwdFlag is still false. With no token, the setText("") below is a real edit, so
			// the watcher already switches to password mode.
			setDataByInner("******","passwd");
			if(TextUtils.isEmpty(token)){
				et_pwd.setText("");
				passwdFlag =true;
			}
		}
		
		
		// 取用户列表数据
		JSONArray jsonArray = TokenKit.getUserInfo(instance);
		// 数组不为空 显示下拉框
		if (jsonArray.length() >= 1) {
			iv_userselect.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String savedUsername = jsonObject.optString("username");
				// optString yields "" for a missing key, so nameless entries are skipped; the
				// stored "token" key becomes memkey.
				if (!savedUsername.isEmpty()) {
					YxfUserInfo yxfUserInfo = new YxfUserInfo();
					yxfUserInfo.username = jsonObject.optString("username");
					yxfUserInfo.date = jsonObject.optLong("date");
					yxfUserInfo.memkey = jsonObject.optString("token");
					userList.add(yxfUserInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Sorts by date, descending: dates 100, 300, 200 end up as 300, 200, 100. date is compared
		// with equals, since == on a boxed value would compare identity.
		Collections.sort(userList, new Comparator<YxfUserInfo>() {
			@Override
			public int compare(YxfUserInfo item1, YxfUserInfo item2) {
				if (item1.date > item2.date) {
					return -1;
				} else if (item1.date.equals(item2.date)) {
					return 0;
				} else {
					return 1;
				}
			}
		});
		
		
		
		// In automatic mode with a token, the form is hidden and undimmed, and login starts
		// through the normal onClick path; the failure branch of the callback shows the form
		// again.
		if(SDKAppService.isAutomatic && !TextUtils.isEmpty(token)){
			rl_login_pwd.setVisibility(View.GONE);
			getWindow().setDimAmount(0.0f);
			btn_login.performClick();
		}
	}

	//标记内部赋值
	private void setDataByInner(String value, String key) {
		// Only the "passwd" key is handled; any other key changes nothing.
		switch(key){
		case "passwd":
			innerFlag = true;
			et_pwd.setText(value);
			break;
		}
	}
	
	
	// 输入框监听
	private void listenEditext() {

		et_account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the account field in token mode clears the placeholder, and that real
				// edit switches to password mode. A non-empty field shows the delete icon in place
				// of the arrow.
				if (hasFocus) {
					if(!passwdFlag){
						et_pwd.setText("");
					}
					if (!"".equals(et_account.getText().toString().trim())) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					}
				} else {
					// On losing focus, the arrow comes back only if saved accounts exist.
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		et_pwd.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Same as the account field: touching the password field drops token mode by
					// clearing the placeholder.
					if(!passwdFlag){
						et_pwd.setText("");
					}
				}
			}
		});
			

		et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The button is enabled only when both trimmed fields have at least 6 characters.
				// For example, account "abc123" with password "12345" keeps it disabled.
				if (!"".equals(s.toString())) {
					if ("".equals(et_pwd.getText().toString().trim())
							|| (et_pwd.getText().toString().trim().length() < 6)
							|| (s.toString().trim().length() < 6)) {
						loginDisable();
					} else {
						loginEnable();
					}
				} else {
					loginDisable();
				}
				// 保存账号
				username = et_account.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged, so in token mode it overrides the length rule and
				// enables the button, since no typed password is needed.
				if(!passwdFlag){
					loginEnable();
				}
			}
		});

		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Consumes the placeholder change and resets the flag, so the next edit counts;
				// the early return also leaves passwd unchanged.
				if (innerFlag) {
					innerFlag = false;
					return;
				}
				passwdFlag = true;
				if ("".equals(s.toString().trim())
						|| "".equals(et_account.getText().toString().trim())
						|| (s.toString().trim().length() < 6)
						|| (et_account.getText().toString().trim().length() < 6)) {
					loginDisable();
				} else {
					loginEnable();
				}
				// 保存密码
				passwd = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// After a real edit passwdFlag is already true, so this only takes effect for the
				// skipped placeholder change.
				if(!passwdFlag){
					loginEnable();
				}
			}
		});

	}

	// 登录按钮可点击
	private void loginEnable() {
		// loginEnable and loginDisable change the button's background, text colour and enabled
		// state together.
		btn_login.setBackgroundResource(getIdentifier(instance, "drawable",
				"a_sdk_lin_shape_red"));
		int color = getColorInt(instance, "yxf_sdk_gray_title");
		btn_login.setTextColor(color);
		btn_login.setEnabled(true);
	}

	private void loginDisable() {
		btn_login.setBackgroundResource(getIdentifier(instance, "drawable",
				"a_sdk_bt_in_gray"));

		int color = getColorInt(instance, "yxf_sdk_white");
		btn_login.setTextColor(color);
		btn_login.setEnabled(false);
	}

	
	@Override
	public void onClick(View v) {
		
		//清空
		if (v.getId() == getIdentifier(instance, "id", "iv_del")) {
			// Clearing the password is a real edit, so the watcher switches to password mode, and
			// the "" token is not used afterwards.
			et_account.setText("");
			et_pwd.setText("");
			token = "";
		} 
		
		// 账号选择列表
		else if (v.getId() == getIdentifier(instance, "id", "iv_userselect")) {
			if (userList.size() > 0) {
				// 隐藏软键盘
				InputMethodManager im = (InputMethodManager) instance
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Both fields may hold the keyboard, so it is hidden for each before the list
				// drops down.
				im.hideSoftInputFromWindow(et_account.getWindowToken(), 0);
				im.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);

				rl_username.setBackgroundResource(getIdentifier(instance,
						"drawable", "a_sdk_bg_in_edt_whi_yel"));
				userSelect();
			}
		} 
		// 找回密码
		else if (v.getId() == getIdentifier(instance, "id", "bt_forget")) {
			// The counters go up before the network check, so offline clicks are counted too.
			SDKAppService.click_clickforgetPass ++;
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			Intent forget_intent = new Intent(instance, ForgetChoseActivity.class);
			startActivity(forget_intent);
			finish();
		} 
		//手机号登陆
		else if (v.getId() == getIdentifier(instance, "id", "ll_phone_back")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			Intent phone_intent = new Intent(instance, LoginPhoneActivity.class);
			//获取上次登陆方式信息
			JSONObject lastLoginInfo = TokenKit.getLastLoginInfo(instance,"phone");
			// Details of the last phone login are passed on, with optString giving "" when a key
			// is missing.
			phone_intent.putExtra("phone",lastLoginInfo.optString("phone",""));
			phone_intent.putExtra("token",lastLoginInfo.optString("token",""));
			phone_intent.putExtra("date",lastLoginInfo.optLong("date"));
			startActivity(phone_intent);
			finish();
		}
		//快速登陆
		else if (v.getId() == getIdentifier(instance, "id", "ll_quick_back")) {
			SDKAppService.click_register ++;
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(this, Tip.NET_WORSE);
				return;
			}
			Intent quick_intent = new Intent(instance, LoginQuickActivity.class);
			quick_intent.putExtra("type",2);
			startActivity(quick_intent);
			finish();
		} 
		// 登录
		else if (v.getId() == getIdentifier(instance, "id", "btn_login")) {
			SDKAppService.click_loginPassAndName ++;

			// username comes from the account watcher. A password is required only in password
			// mode; token mode sends the stored token instead.
			if (TextUtils.isEmpty(username)) {
				ToastUtils.showToast(this, Tip.USERNAME_EMPTY);
				et_account.requestFocus();
				return;
			}

			if (passwdFlag && TextUtils.isEmpty(passwd)) {
				ToastUtils.showToast(this, Tip.PASSWORD_EMPTY);
				et_pwd.requestFocus();
				return;
			}

			// The progress dialog appears only for manual logins; the callback dismisses it either
			// way.
			if(!SDKAppService.isAutomatic) {
				// 显示安全登录检查
				DialogUtil.showDialog(instance, "正在进行安全登录检查...");
			}
			if (passwdFlag) {
				NewLoginNet.callLoginWith_UserName_PWD(username, passwd, mLoginCallBack);
			}else{
				NewLoginNet.callLoginWith_UserName_Token(username, token, mLoginCallBack);
			}
		}
	}

	NewLoginCallBack mLoginCallBack = new NewLoginCallBack() {
		@Override
		public void call(NewLoginBean newLoginBean) {
			try {
				// Any exception from closing the dialog is printed and ignored, so handling the
				// result always continues.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(newLoginBean==null){
				ToastUtils.showToast(instance, "未知错误");
				return;
			}
			if (newLoginBean.getCode() == 0) {

				// On code 0 the user is published through SDKAppService statics and the new token
				// is stored under the current username before go_saveLoginSuccessData runs and the
				// screen closes.
				int popupStatus = newLoginBean.getData().getPopupStatus();
				int closeStatus = newLoginBean.getData().getCloseStatus();
				GameUserInfo gameUserInfo = new GameUserInfo();
				gameUserInfo.gameUserid = newLoginBean.getData().getGameUserid();
				gameUserInfo.gameUsername = newLoginBean.getData().getGameUsername();

				YxfUserInfo yxfUserInfo = new YxfUserInfo();
				yxfUserInfo.username = username;
				yxfUserInfo.memkey = newLoginBean.getData().getToken();
				yxfUserInfo.cpMemkey = newLoginBean.getData().getCpToken();

				SDKAppService.gameUserInfo = gameUserInfo;
				SDKAppService.yxfUserInfo = yxfUserInfo;
				
				TokenKit.saveUserInfo(instance,username, "", yxfUserInfo.memkey);
				
				GameSDKApi.go_saveLoginSuccessData(instance,popupStatus,closeStatus);
				
				finish();
			} else {
				// On failure the error dialog is shown, and in automatic mode the hidden form and
				// its dim are brought back.
				DialogUtil.showDialog(instance, false, newLoginBean.getMessage());
				if (SDKAppService.isAutomatic) {
					rl_login_pwd.setVisibility(View.VISIBLE);
					getWindow().setDimAmount(0.5f);
				}

				// This clear is a real edit, so passwdFlag becomes true and the next attempt must
				// use a typed password.
				et_pwd.setText("");
				token = "";

				// The token is blanked both in memory and in storage for every entry with this
				// username, so choosing it again falls back to password mode.
				for (YxfUserInfo yxfUserInfo : userList) {
					if (yxfUserInfo.username.equals(username)) {
						yxfUserInfo.memkey = "";
					}
				}
				TokenKit.updateToken(instance,username, "", "");
				// Closes the error dialog after 1000 ms.
				et_pwd.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							DialogUtil.dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1000);
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Before closing, leaving with back reports error code 1 through the listener held
		// statically by LoginPhoneActivity.
		LoginErrorMsg errorMsg= new LoginErrorMsg(1, "点击了返回键");
		LoginPhoneActivity.loginListener.loginError(errorMsg);
		finish();
	}
	//账号选择列表
	private void userSelect() {
		// The adapter and popup are built on the first call only; later calls just refresh the
		// rows. The popup's width is taken from the account field when it is built.
		if (null == pw_adapter) {
			pw_adapter = new PwAdapter();
		}

		int pwidth = et_account.getWidth();
		int pheight = LinearLayout.LayoutParams.WRAP_CONTENT;
		if (pw_select_user == null) {
			View view = LayoutInflater.from(instance).inflate(getLayoutID(instance, "a_sdk_edit_list"), null);
			MyMaxHeightListView lv_pw = (MyMaxHeightListView) view.findViewById(getIdentifier(instance, "id", "lv_pw"));
			// 高度为120dp
			lv_pw.setListViewHeight(DimensionUtil.dip2px(instance, 120));
			lv_pw.setCacheColorHint(Color.TRANSPARENT);

			lv_pw.setAdapter(pw_adapter);
			lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View view,
										int position, long row) {
					pw_select_user.dismiss();
					String username = userList.get(position).username;

					// Setting this text runs the account watcher, which also updates the username
					// field.
					et_account.setText(username);
					// 取消焦点
					et_pwd.clearFocus();
					et_account.clearFocus();
					token = userList.get(position).memkey;
					// Token mode is chosen after the text change. If the saved token is empty, the
					// setText("") below is a real edit that switches back to password mode.
					passwdFlag = false;
					setDataByInner("******","passwd");
					if(token.isEmpty()){
						et_pwd.setText("");
					}
				}
			});
			// 创建一个PopupWindow
			pw_select_user = new PopupWindow(view, pwidth, pheight, true);
			pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pw_select_user.setContentView(view);
			// Dismissing the popup brings back the down arrow and the normal field background that
			// showing it replaced.
			pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					iv_userselect.setImageResource(getIdentifier(instance, "drawable", "a_sdk_down_arrow"));
					rl_username.setBackgroundResource(getIdentifier(instance,"drawable", "a_sdk_bt_in_edt_whi"));
				}
			});
		} else {
			pw_adapter.notifyDataSetChanged();
		}

		// The popup drops down 6 pixels higher than the field's bottom edge, and the arrow flips
		// while it is open.
		pw_select_user.showAsDropDown(et_account, 0, -6);
		iv_userselect.setImageResource(getIdentifier(instance, "drawable","a_sdk_down_up"));
	}

	/**
	 * Each row shows the userList entry at its position. Its delete button removes that entry from
	 * the in-memory list only; this handler writes nothing to storage.
	 */
	private class PwAdapter extends BaseAdapter {

		private ImageView iv_delete;

		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(instance).inflate(
						getLayoutID(instance, "a_sdk_edit_list_item"), null);
			}
			TextView tv = (TextView) convertView.findViewById(getIdentifier(
					instance, "id", "tv_username"));
			// Overwritten on each getView call; every listener captures its own final position
			// instead.
			iv_delete = (ImageView) convertView.findViewById(getIdentifier(instance, "id","ib_delete"));

			iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// If the removed account is the one in the field, both fields are cleared.
					if (et_account.getText().toString().trim()
							.equals(userList.get(position).username)) {
						et_account.setText("");
						et_pwd.setText("");
					}

					userList.remove(position);
					if (null != pw_adapter) {
						pw_adapter.notifyDataSetChanged();
					}
					// Once the last account is removed, the arrow is hidden and the popup is
					// closed.
					if (userList.size() <= 0) {
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}

				}
			});
			tv.setText(userList.get(position).username);
			return convertView;
		}
	}

	
}
