/*
 * Runs the phone-number login screen, which signs in either with a 4-digit SMS or voice code or
 * with a token saved for a phone used before. It takes the starting phone and token from the
 * launching intent and lists saved phone entries from TokenKit in a drop-down, newest first. The
 * SMSFlag and the two inner flags track whether the fields hold real user input or masked text
 * filled in by code, and this choice decides which NewLoginNet call the login button makes. A
 * successful login stores the user in SDKAppService statics, and the static loginListener receives
 * the back-key error.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.asyTask.LoginPopupTask;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.asyTask.UploadClickDataTask;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.ClickCountUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录页
 */
public class LoginPhoneActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag used by the SMS-code task below.
	 */
	private static final String TAG = "-----手机登陆Activity-----";
	private EditText et_phone;
	private EditText et_vetify;
	private Button bt_verify;
	private Button btn_login;
	private String phone; // 手机号码
	private ImageView iv_userselect; // 下拉箭头
	/**
	 * Token saved for the selected phone; when SMSFlag is false, login sends this instead of a
	 * typed code, and it is cleared when the fields are wiped or the server rejects it.
	 */
	private String token; // 手机号对应的token
	private RelativeLayout rl_username;
	private ImageView iv_del;
	/**
	 * Saved phone entries shown in the drop-down, sorted by date with the newest first in
	 * initData; deleting a row in the popup removes it only from this list.
	 */
	private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>(); // 用户列表
	private PwAdapter pw_adapter;
	private PopupWindow pw_select_user;
	private Activity instance; // Activity
	private View ll_quick_back; // 切换快速注册
	private View ll_pwd_back; // 切换账号登陆
	/**
	 * True means login uses the typed code; false only while the fields hold a saved phone and
	 * token, set by selecting an entry or by initData before the token check.
	 */
	private boolean SMSFlag; // 手机获取短线验证标识，防止补位触发editext监听事件
	/**
	 * One-shot flag: setDataByInner sets it just before setText, and the phone TextWatcher clears
	 * it and skips that one change so the masked text never replaces the real number in phone.
	 */
	private boolean innerPhoneFlag; // 手机号码补位标识
	private boolean innerVerifyFlag; // 验证码补位标识
	private CountDownTimer cdt;
	private SendVerifyListener sendVerifyListener;
	private TextView tv_protocol; // 语音验证码入口
	private View rl_login_phone;
	
	/**
	 * Static callback that callers assign before this screen runs; loginSuccess and onBackPressed
	 * both call it without a null check.
	 */
	public static OnLoginListener loginListener;
	
	/**
	 * 登陆成功
	 * 
	 * @param logincallback
	 */
	public static void loginSuccess(LogincallBack logincallback) {
		// Shared post-login work, run in order: popup and red-point tasks, click-count collection
		// and upload, then the listener, then image caching.
		new LoginPopupTask(GameSDKApi.getAcontext()).execute();
		new GetRedPointTask().execute();

		ClickCountUtil.getPoint(GameSDKApi.getAcontext());
		new UploadClickDataTask().execute();
		
		loginListener.loginSuccess(logincallback);

		GameSDKApi.cacheImg(GameSDKApi.getAcontext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_login_phone"));
		instance = this;
		GameSDKApi.getInstance(instance).getWindow(instance,20);
		// Callbacks for the voice-code dialog and task; yesVoice checks the number the same way
		// sendSms does, and taskVoice starts the same 60 s countdown as the SMS path.
		if (sendVerifyListener == null) {
			sendVerifyListener = new SendVerifyListener() {
				@Override
				public void yesVoice() {
					// Reads the phone field, which holds the real number even when the field shows
					// the masked form.
					final String verPhone = phone.trim();
					et_vetify.setText("");
					// Clearing the code field and setting SMSFlag switches the screen to code
					// login, so a pending saved token is no longer used.
					SMSFlag = true;
					if (TextUtils.isEmpty(verPhone)) {
						ToastUtils.showToast(instance, Tip.PHONE_EMPTY);
						et_phone.requestFocus();
						return;
					}
					if (Util.isPhoneRule(verPhone) && verPhone.length() == 11) {
						DialogUtil.showDialog(instance, Tip.SEND_CODE);
						new SendVoiceVerifyCodeTask(instance, instance,
								verPhone, sendVerifyListener).execute();
						return;
					}
					ToastUtils.showToast(instance, Tip.PHONE_FALSE);
					et_phone.requestFocus();
				}

				@Override
				public void taskVoice() {
					cdt.start();
					bt_verify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_bt_in_gray"));
				}

				@Override
				public void clickVoice() {
					GameSDKApi.getInstance(instance).showVertifyVoiceDialog(
							sendVerifyListener, instance);
				}

				@Override
				public void clickSms() {
					sendSms();
				}
			};
		}
		initView();
		initData();
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		et_phone = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_phone"));
		et_vetify = (EditText) findViewById(MResource.getIdentifier(instance,
				"id", "et_vetify"));
		iv_userselect = (ImageView) findViewById(MResource.getIdentifier(
				instance, "id", "iv_userselect"));
		iv_del = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "iv_del"));
		bt_verify = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "bt_vetify"));
		btn_login = (Button) findViewById(MResource.getIdentifier(instance,
				"id", "btn_login"));
		rl_login_phone = findViewById(MResource.getIdentifier(instance, "id",
				"rl_login_phone"));
		ll_pwd_back = findViewById(MResource.getIdentifier(instance, "id",
				"ll_pwd_back"));
		ll_quick_back = findViewById(MResource.getIdentifier(instance, "id",
				"ll_quick_back"));
		rl_username = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "rl_username"));
		tv_protocol = (TextView) findViewById(MResource.getIdentifier(instance,
				"id", "tv_protocol"));
		iv_userselect.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		bt_verify.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		ll_pwd_back.setOnClickListener(this);
		ll_quick_back.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		// Underlines the voice-code entry text so it reads as a link.
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_protocol.getPaint().setAntiAlias(true);
		// The timer must exist before any send path can call cdt.start().
		dealTimeCount();
		listenEditext();
	}

	/**
	 * 初始化展示数据信息
	 */
	private void initData() {
		// A phone in the intent starts the screen in saved-token mode; without one, SMSFlag is
		// true and the user types everything.
		phone = getIntent().getStringExtra("phone");
		token = getIntent().getStringExtra("token");
		if (TextUtils.isEmpty(phone)) {
			SMSFlag = true;
			return;
		}
		// Masks the middle four digits, e.g. 13800001111 is shown as 138****1111, while the field
		// phone keeps the full number.
		setDataByInner(phone.substring(0, 3) + "****" + phone.substring(7),
				"phone");
		// Four placeholder characters pass the length-4 check in the login branch, so the token
		// path can run without a typed code.
		setDataByInner("****", "code");
		if (TextUtils.isEmpty(token)) {
			// With no token, the placeholder is cleared and the screen falls back to SMS mode with
			// login disabled until a code is entered.
			setDataByInner("", "code");
			SMSFlag = true;
			loginDisable();
		}
		bt_verify.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_bt_in_green"));

		/*
		 * 获取本地保存的所有用户登录信息
		 */
		JSONArray jsonArray = TokenKit.getUserInfo(instance);
		// The arrow appears if any saved entry exists, even though only entries with a non-empty
		// phone are added to userList below.
		if (jsonArray.length() >= 1) {
			iv_userselect.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (!jsonObject.optString("phone").isEmpty()) {
					YxfUserInfo yxfUserInfo = new YxfUserInfo();
					yxfUserInfo.mobile = jsonObject.optString("phone");
					yxfUserInfo.date = jsonObject.optLong("date");
					yxfUserInfo.memkey = jsonObject.optString("token");
					userList.add(yxfUserInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Sorts by date in descending order; equal dates compare as 0, so their order is kept.
		Collections.sort(userList, new Comparator<YxfUserInfo>() {
			public int compare(YxfUserInfo o1, YxfUserInfo o2) {
				if (o1.date > o2.date) {
					return -1;
				} else if (o1.date.equals(o2.date)) {
					return 0;
				}
				return 1;
			}
		}); // 对用户列表进行时间排序
		// Auto login: the form is hidden and undimmed, and a click on login runs the token path,
		// since SMSFlag is false here. Failure paths in the callback show the form again.
		if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token)) {
			rl_login_phone.setVisibility(View.GONE);
			getWindow().setDimAmount(0f);
			btn_login.performClick();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Writes text from code, not the user; the matching inner flag makes the TextWatcher ignore
	 * exactly one change.
	 */
	private void setDataByInner(String data, String type) {
		switch (type) {
		case "phone":
			innerPhoneFlag = true;
			et_phone.setText(data);
			break;
		case "code":
			innerVerifyFlag = true;
			et_vetify.setText(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 重新发送时间控制
	 */
	private void dealTimeCount() {
		// Counts down 60 seconds in 1-second ticks, showing e.g. "59s" and keeping the send button
		// unclickable until onFinish.
		cdt = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				bt_verify.setClickable(false);
				bt_verify.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				bt_verify.setClickable(true);
				// After the countdown, the label and color depend on the number currently held in
				// phone: green "重新发送" if valid, grey "短信验证码" otherwise.
				if (Util.isPhoneRule(phone) && phone.length() == 11) {
					bt_verify.setText("重新发送");
					bt_verify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_bt_in_green"));
				} else {
					bt_verify.setText("短信验证码");
					bt_verify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_bt_in_gray"));
				}
			}
		};
	}

	/**
	 * 输入框状态监听
	 */
	private void listenEditext() {
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// In saved-token mode, focusing either field wipes both, so the user starts
					// typing fresh; those setText calls go through the watchers and switch SMSFlag
					// to true.
					if (!SMSFlag) {
						et_vetify.setText("");
						et_phone.setText("");
					}

					if (!"".equals(et_phone.getText().toString().trim())) {
						iv_del.setVisibility(View.VISIBLE);
						iv_userselect.setVisibility(View.INVISIBLE);
					}
				} else {
					iv_del.setVisibility(View.INVISIBLE);
					if (userList.size() > 0) {
						iv_userselect.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		et_vetify.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!SMSFlag) {
						et_vetify.setText("");
						et_phone.setText("");
					}
				}
			}
		});

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Skips the change caused by setDataByInner, leaving phone and SMSFlag untouched.
				if (innerPhoneFlag) {
					innerPhoneFlag = false;
					return;
				}
				// Any real edit moves the screen to SMS-code login and stores the typed text as
				// the phone number.
				SMSFlag = true;
				phone = s.toString();
				if (!"".equals(s.toString())) {
					if (Util.isPhoneRule(phone) && phone.length() == 11) {
						// Turns the send button green only while its label still reads as the code
						// prompt, not during the countdown.
						if (bt_verify.getText().toString().contains("验证码")) {
							bt_verify.setBackgroundResource(MResource
									.getIdentifier(instance, "drawable",
											"a_sdk_bt_in_green"));
						}
						// Login is enabled only when the code field already has 4 characters, e.g.
						// a valid 11-digit number plus "1234".
						if (et_vetify.getText().toString().length() == 4) {
							loginEnable();
						}
						return;
					}
					sendAndLoginDisable();
				}else{
					sendAndLoginDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only after a masked fill from code does SMSFlag stay false here, so a saved
				// phone enables login straight away.
				if (!SMSFlag) {
					loginEnable();
				}
			}

		});

		et_vetify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same one-shot skip for code text set by setDataByInner.
				if (innerVerifyFlag) {
					innerVerifyFlag = false;
					return;
				}
				SMSFlag = true;
				// Login is enabled only for a non-empty 4-character code together with a valid
				// 11-digit phone; any other edit disables it.
				if (!"".equals(s.toString()) && Util.isPhoneRule(phone)
						&& phone.length() == 11 && s.toString().length() == 4) {
					loginEnable();
				} else {
					loginDisable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void loginEnable() {
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_lin_shape_red"));
		int yxf_sdk_gray_title = MResource.getColorInt(instance,
				"yxf_sdk_gray_title");
		btn_login.setTextColor(yxf_sdk_gray_title);
		btn_login.setEnabled(true);
	}

	private void sendAndLoginDisable() {
		// Greys the send button only when its label holds the SMS prompt, so a running countdown
		// or "重新发送" label is not restyled.
		if (bt_verify.getText().toString().contains("短信验证码")) {
			bt_verify.setBackgroundResource(MResource.getIdentifier(instance,
					"drawable", "a_sdk_bt_in_gray"));
		}
		loginDisable();
	}

	private void loginDisable() {
		btn_login.setBackgroundResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_bt_in_gray"));
		int yxf_sdk_white = MResource.getColorInt(instance, "yxf_sdk_white");
		btn_login.setTextColor(yxf_sdk_white);
		btn_login.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by comparing the view id with ids resolved by name at runtime;
		// each branch returns after handling.
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_del")) {
			et_phone.setText("");
			et_vetify.setText("");
			// Dropping the token means a later login cannot take the token path for the old
			// number.
			token = "";
			return;
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "iv_userselect")) {
			// Keyboards are hidden first so the drop-down is not covered.
			if (userList.size() > 0) {
				InputMethodManager imm = (InputMethodManager) instance
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);
				rl_username
						.setBackgroundResource(MResource.getIdentifier(instance,
								"drawable", "a_sdk_bg_in_edt_whi_yel"));
				userSelect();
			}
			return;
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "bt_vetify")) {
			// Asking for a code always puts the screen in code mode, and the old code is cleared.
			SMSFlag = true;
			sendSms();
			et_vetify.setText("");
			return;
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "ll_quick_back")) {
			// The register click is counted before the network check, so it counts even when
			// offline.
			SDKAppService.click_register++;
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance, LoginQuickActivity.class);
			intent.putExtra("type", 1);
			// The quick-register screen receives the field texts as they are shown, which are
			// masked when the fields were filled from a saved entry.
			setSameIntentData(intent);
			startActivity(intent);
			finish();
			return;
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "ll_pwd_back")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			Intent intent = new Intent(instance, LoginPwdActivity.class);
			// The password screen is seeded with the last saved login of type "user".
			JSONObject jsonObject = TokenKit.getLastLoginInfo(instance, "user");
			intent.putExtra("username", jsonObject.optString("username", ""));
			intent.putExtra("token", jsonObject.optString("token", ""));
			intent.putExtra("date", jsonObject.optLong("date"));
			startActivity(intent);
			finish();
			return;
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
			// Checks run in order: phone present, phone valid with 11 digits, code present, code
			// length 4; the first failure shows a toast and focuses that field.
			SDKAppService.click_loginMobile++;
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(this, Tip.PHONE_EMPTY);
				et_phone.requestFocus();
				return;
			}
			if (Util.isPhoneRule(phone) && phone.length() == 11) {
			} else {
				ToastUtils.showToast(this, Tip.PHONE_FALSE);
				et_phone.requestFocus();
				return;
			}
			String vetify = et_vetify.getText().toString().trim();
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
			if (!SDKAppService.isAutomatic) {
				// No progress dialog during auto login, since the form is hidden then.
				DialogUtil.showDialog(instance, "正在进行安全登录检查...");
			}
			// SMSFlag picks the request: the typed code with the number, or the saved token with
			// the number.
			if (SMSFlag) {
				NewLoginNet.callLoginWith_Phone_SMS(phone,
						et_vetify.getText().toString(), mPhoneLoginCallBack);
			} else {
				NewLoginNet.callLoginWith_Phone_Token(phone, token,
						mPhoneLoginCallBack);
			}
			return;
		}
		if (v.getId() == MResource.getIdentifier(instance, "id", "tv_protocol")) {
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(instance, Tip.PHONE_EMPTY);
				et_phone.requestFocus();
				return;
			}
			// The voice-code dialog opens only for a valid 11-digit number.
			if (Util.isPhoneRule(phone) && phone.length() == 11) {
				GameSDKApi.getInstance(instance).showVertifyVoiceDialog(
						sendVerifyListener, instance);
			} else {
				ToastUtils.showToast(instance, Tip.PHONE_FALSE);
				et_phone.requestFocus();
			}
			return;
		}
	}

	/**
	 * Handles the phone login reply: on success it resolves one game account, on failure it wipes
	 * the stored token for this phone.
	 */
	NewPhoneLoginCallBack mPhoneLoginCallBack = new NewPhoneLoginCallBack() {
		@Override
		public void call(NewPhoneLoginBean phoneLoginBean) {
			try {
				// Closes the progress dialog opened by the login branch; exceptions from
				// dismissing are only logged.
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (phoneLoginBean != null) {
				if (phoneLoginBean.getCode() == 0) {
					NewPhoneLoginBean.NewPhoneLoginData data = phoneLoginBean.getData();
					final ArrayList<String> usernames = data.getUsernames();
					final String phoneToken = data.getPhoneToken();
					// Several accounts on one phone go to the account selection screen with the
					// phone token; otherwise the first username is logged in directly.
					if (usernames.size() > 1) {
						// 跳转到账号选择界面
						LoginGameSeleAccActivity.jump(instance, phoneToken,
								phone, usernames);
						LoginPhoneActivity.this.finish();
					} else {
						final String userName = usernames.get(0);
						// Second step: the chosen username and the phone token are exchanged for
						// the account login.
						NewLoginNet.callLoginWith_Phone_UserName_Token(
								userName, phoneToken, new NewLoginCallBack() {
									public void call(NewLoginBean newLoginBean) {
										// a failed login keeps this screen, with the form back on auto login
										if (newLoginBean == null || newLoginBean.getCode() != 0) {
											ToastUtils.showToast(instance, newLoginBean == null ? "未知错误" : newLoginBean.getMessage());
											if (SDKAppService.isAutomatic) {
												rl_login_phone.setVisibility(View.VISIBLE);
												getWindow().setDimAmount(0.5f);
											}
											return;
										}
										// popupStatus and closeStatus from the server are passed
										// on to go_saveLoginSuccessData.
										int popupStatus = newLoginBean.getData()
												.getPopupStatus();
										int closeStatus = newLoginBean.getData()
												.getCloseStatus();
										// 保存 登陆成功所需的信息
										GameUserInfo gameUserInfo = new GameUserInfo();
										gameUserInfo.gameUserid = newLoginBean.getData().getGameUserid();
										gameUserInfo.gameUsername =newLoginBean.getData().getGameUsername();
										YxfUserInfo yxfUserInfo = new YxfUserInfo();
										yxfUserInfo.username = userName;
										yxfUserInfo.memkey = newLoginBean.getData().getToken();
										yxfUserInfo.cpMemkey = newLoginBean.getData().getCpToken();
										// The shared SDKAppService fields are set before saving
										// and before the screen closes.
										SDKAppService.gameUserInfo = gameUserInfo;
										SDKAppService.yxfUserInfo = yxfUserInfo;
										// Persists username, phone and phone token so the number
										// shows up as a saved entry next time.
										TokenKit.saveUserInfo(instance,	userName, phone, phoneToken);
										GameSDKApi.go_saveLoginSuccessData(
												instance, popupStatus,
												closeStatus);
										LoginPhoneActivity.this.finish();
									}
								});
					}
				} else {
                    // A non-zero code from the server shows its message in a dialog that is closed
                    // again after one second below.
                    DialogUtil.showDialog(instance, false, phoneLoginBean.getMessage());
					if (SDKAppService.isAutomatic) {
						rl_login_phone.setVisibility(View.VISIBLE);
						getWindow().setDimAmount(0.5f);
					}
					et_vetify.setText("");
					token = "";
					// Clears the rejected token in the list and in TokenKit storage so the next
					// attempt for this number must use a code.
					for (YxfUserInfo yxfUserInfo : userList) {
						if (yxfUserInfo.mobile.equals(phone)) {
							yxfUserInfo.memkey = "";
						}
					}
					TokenKit.updateToken(instance, "", phone, "");
					et_vetify.postDelayed(new Runnable() {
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
			} else {
				ToastUtils.showToast(instance, "未知错误");
				if (SDKAppService.isAutomatic) {
					rl_login_phone.setVisibility(View.VISIBLE);
					getWindow().setDimAmount(0.5f);
				}
			}
		}
	};

	/**
	 * 发送手机验证码
	 */
	private void sendSms() {
		// Same number check as the login and voice paths before the task runs.
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(instance, Tip.PHONE_EMPTY);
			et_phone.requestFocus();
			return;
		}
		if (Util.isPhoneRule(phone) && phone.length() == 11) {
			DialogUtil.showDialog(instance, Tip.SEND_CODE);
			// The progress dialog opened above is closed in the task's onPostExecute.
			new sendcodeAsyTask(phone).execute();
			return;
		}
		ToastUtils.showToast(instance, Tip.PHONE_FALSE);
		et_phone.requestFocus();
	}

	/**
	 * 根据用户点击跳转到其他页面时，跳转的Dailog 中所必须的输入框的内容相同
	 */
	private void setSameIntentData(Intent intent) {
		// Copies the visible field texts so the next screen can show the same input.
		intent.putExtra("phone", et_phone.getText().toString().trim());
		intent.putExtra("code", et_vetify.getText().toString().trim());
	}

	/**
	 * 发送获取验证码的异步任务
	 */
	private class sendcodeAsyTask extends AsyncTask<Void, Void, ResultCode> {

		String usertelephone;

		public sendcodeAsyTask(String usertelephone) {
			this.usertelephone = usertelephone;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode code = null;
			try {
				JSONObject jsonStr = new JSONObject();
				jsonStr.put("mobile", usertelephone);
				LogUtil.getInstance(TAG).d("手机获取验证码------jsonStr = " + jsonStr);
				code = GetDataImpl.getInstance(instance).getMobileSms(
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
			// A null result means no usable reply and is reported as a bad network.
			if (result == null) {
				ToastUtils.showToast(instance, Tip.NET_WORSE);
				return;
			}
			// The server message toast is shown only when DialogUtil.noReply is false.
			if (!DialogUtil.noReply) {
				ToastUtils.showToast(instance, result.message);
			}
			// Only code 0 starts the countdown, so a failed send leaves the button clickable.
			if (result.code == 0) {
				cdt.start();
				bt_verify.setBackgroundResource(MResource.getIdentifier(
						instance, "drawable", "a_sdk_bt_in_gray"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its tick and finish callbacks no longer touch this screen's
		// views.
		if (cdt != null) {
			cdt.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving with the back key reports error code 1 to the login listener.
		LoginErrorMsg errorMsg = new LoginErrorMsg(1,"点击了返回键");
		loginListener.loginError(errorMsg);
		finish();
	}

	/**
	 * Adapter for the saved-phone drop-down, reading userList directly, so changes to the list
	 * show after notifyDataSetChanged.
	 */
	private class PwAdapter extends BaseAdapter {

		private ImageView iv_delete;

		@Override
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
			// Reuses the row view when one is given; the delete listener is set again on each bind
			// so it uses the current position.
			if (null == convertView) {
				convertView = LayoutInflater.from(instance).inflate(
						MResource.getLayoutID(instance,
								"a_sdk_edit_list_item"), null);
			}
			TextView tv = (TextView) convertView.findViewById(MResource
					.getIdentifier(instance, "id", "tv_username"));
			iv_delete = (ImageView) convertView.findViewById(MResource
					.getIdentifier(instance, "id", "ib_delete"));
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting the number now in use also clears both fields, which the watchers
					// treat as a user edit.
					if (userList.get(position).mobile.equals(phone)) {
						et_phone.setText("");
						et_vetify.setText("");
					}
					userList.remove(position);
					if (null != pw_adapter) {
						pw_adapter.notifyDataSetChanged();
					}
					// When the last entry is gone, the arrow is hidden and the popup closed.
					if (userList.size() <= 0){
						iv_userselect.setVisibility(View.INVISIBLE);
						pw_select_user.dismiss();
					}
				}
			});
			// Shows each number masked like the phone field, e.g. 138****1111.
			tv.setText(userList.get(position).mobile.substring(0, 3) + "****"
					+ userList.get(position).mobile.substring(7));
			return convertView;
		}
	}

	/**
	 * 选择用户名
	 */
	private void userSelect() {
		// Adapter and popup are built once and reused; later calls only refresh the list.
		if (null == pw_adapter) {
			pw_adapter = new PwAdapter();
		}
		// Popup width is the phone field's width at first creation.
		int pwidth = et_phone.getWidth();
		int pheight = ViewGroup.LayoutParams.WRAP_CONTENT;

		if (pw_select_user == null) {
			View view = LayoutInflater.from(instance).inflate(
					MResource.getLayoutID(instance, "a_sdk_edit_list"), null);
			MyMaxHeightListView lv_pw = (MyMaxHeightListView) view
					.findViewById(MResource.getIdentifier(instance, "id",
							"lv_pw"));
			// Caps the list height at 120 dp.
			lv_pw.setListViewHeight(DimensionUtil.dip2px(instance, 120));
			lv_pw.setCacheColorHint(Color.TRANSPARENT);
			lv_pw.setAdapter(pw_adapter);
			lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// Selecting an entry switches to saved-token mode for that number.
					pw_select_user.dismiss();
					String phone = userList.get(position).mobile;
					// Focus is cleared while SMSFlag is still true, so any focus event raised by
					// these calls does not run the field wipe in the focus listeners.
					et_phone.clearFocus();
					et_vetify.clearFocus();
					SMSFlag = false;
					LoginPhoneActivity.this.phone = phone;
					token = userList.get(position).memkey;
					setDataByInner(
							phone.substring(0, 3) + "****" + phone.substring(7),
							"phone");
					setDataByInner("****", "code");
					bt_verify.setBackgroundResource(MResource.getIdentifier(
							instance, "drawable", "a_sdk_bt_in_green"));
					// With no stored token, the placeholder is cleared by a plain setText; that
					// change runs the watcher, setting SMSFlag to true and disabling login.
					if (token.isEmpty()) {
						et_vetify.setText("");
					}
				}
			});

			// Focusable popup sized to the phone field, with content height.
			pw_select_user = new PopupWindow(view, pwidth, pheight, true);
			pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pw_select_user.setContentView(view);
			pw_select_user
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// On close, the arrow and field background return to their normal
							// look.
							iv_userselect.setImageResource(MResource
									.getIdentifier(instance, "drawable",
											"a_sdk_down_arrow"));
							rl_username
									.setBackgroundResource(MResource
											.getIdentifier(instance, "drawable",
													"a_sdk_bt_in_edt_whi"));
						}
					});
		} else {
			pw_adapter.notifyDataSetChanged();
		}
		// Shows below the phone field, raised by 6 pixels, and turns the arrow upward while open.
		pw_select_user.showAsDropDown(et_phone, 0, -6);
		iv_userselect.setImageResource(MResource.getIdentifier(instance,
				"drawable", "a_sdk_down_up"));
	}
}
