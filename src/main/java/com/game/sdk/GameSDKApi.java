/*
 * Acts as the single entry point that connects a game to the SDK. Creating the singleton through
 * getInstance stores the Activity, starts SDKAppService, reads the "config" preferences, collects
 * device details, sets up shake-to-show, copies key material into SDKAppService and asks for any
 * missing runtime permissions. After that, login (showLogin, showUiLogin, LoginSuccess), role
 * reporting, payment, the floating view and the various dialogs all run against the stored
 * sActivity and the static fields of SDKAppService, above all isLogin. Because of that,
 * getInstance has to run before anything that reads sActivity. LoginOut tears the object down, so
 * the next getInstance builds it again from scratch.
 */
package com.game.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.PushBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetVoucherTask;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.ShowBodyIdentityDialog;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.dialog.ShowVoucherAnimDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginPhoneActivity;
import com.game.sdk.ui.mainUI.LoginPwdActivity;
import com.game.sdk.ui.mainUI.LoginQuickResultActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.IMEIGet;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏SDK接口,本类完成本SDK中的三个重要的操作<br>
 * （1）登o陆 showLogin  <br>
 * （2）提交用户角色信息  getRoleInfo <br>
 * （3）支付 showPay  <br>
 */
public class GameSDKApi {
    private static final String TAG = "-----GameSDKApi-----";
    /**
     * Created lazily by getInstance and set back to null by LoginOut; while it is non-null, later
     * getInstance arguments are ignored.
     */
    private static GameSDKApi instance;
    /**
     * The Activity given to the getInstance call that built the current instance. Nearly every
     * method here uses it as context, and it stays null until the first getInstance.
     */
    private static Activity sActivity;
	/**
	 * Holds the last result computed by isLandscape; if that computation throws, the previous
	 * value, false at first, is returned again.
	 */
	private static boolean isLandscape;
	/**
	 * Loaded from "config" in init and set false for good by the "don't show" option in showTip.
	 */
	public static boolean is_show_float_tip = true;
    public static Activity currAct = null;

    /**
     * Created in init and stopped and nulled in LoginOut, so a shake does nothing between LoginOut
     * and the next getInstance.
     */
    public ShakeListener mShakeListener = null;   // 摇一摇
    /**
     * Kept so LoginOut can unregister exactly the callbacks this instance registered.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * The most recent dialog built by showTip, kept so the shake handler can close it.
     */
    private static Dialog tip_dialog;
    /**
     * Filled on a background thread in init with the permissions from the list below that are not
     * yet granted.
     */
    private static ArrayList<String> needRequest;

    public static OnPayStatusChanged sOnPayStatusChanged;

    /**
     * 是否显示FileProvider错误提示
     */
    public static boolean sShowFileProviderErrorToast = true;

    public static boolean isShowFileProviderErrorToast() {
        return sShowFileProviderErrorToast;
    }

    public static void setShowFileProviderErrorToast(boolean showFileProviderErrorToast) {
        GameSDKApi.sShowFileProviderErrorToast = showFileProviderErrorToast;
    }

    /**
     * Checked in init on API 23 and above; any of these that are not granted are passed to
     * PermissonActivity.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };


    /**
     * Finish shows the logout dialog for sActivity and then calls LoginOut(false), which tears
     * down SDK state without ending the process. getInstance here builds a fresh instance if none
     * exists, and LoginOut then discards it at once.
     */
    public static   OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack() {
        @Override
        public void Finish() {
            Log.d(TAG, "Finish() called");
            JSUtils.LoginOutDialog(sActivity);
            GameSDKApi.getInstance(sActivity).LoginOut(false);
        }
    };

    /**
     * Set true by showFloatView and false by removeFloatView (the latter only while logged in).
     */
    public static boolean send = true;

	/**
	 * 构造方法
     * @param acontext    上下文
     */
	private GameSDKApi(Activity acontext){
		// Assigned before init runs, because init and everything it calls read sActivity.
		sActivity = acontext;
		LogUtil.getInstance(TAG).d("初始化");
		init();

        //application 监听处理声明周期
        Application application = sActivity.getApplication();
        // This is registered once per constructor run and unregistered by LoginOut. Only
        // onActivityResumed does anything: it keeps currAct pointing at the most recently resumed
        // Activity.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currAct = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
	}

    /*
     * @Description 初始化方法
     */
    public void init(){

        // 开启一个Service服务
        Intent intent_service = new Intent(sActivity,SDKAppService.class);
        // Started on every construction; LoginOut stops the same service.
        sActivity.startService(intent_service);

        // 开启一个Log打印工具，用于调试
        LogcatHelper.getInstance(sActivity).start();

        // 判断悬浮提示窗口是否显示
        SharedPreferences sp = sActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so a fresh install shows the shake tip.
        is_show_float_tip = sp.getBoolean("is_show_float_tip", true);
        // 判断是否有过自动登录
        String auto = sp.getString("is_auto_login", "");
    	// "yes" once a login has succeeded on this device, "no" when the player turned auto login
    	// off in the user centre (IX.setAutoLogin).
    	SDKAppService.isAutomatic = "yes".equals(auto);

    	// Fills SDKAppService.dm, which getRoleInfo later reads for imeil, mac and androidId.
    	initDM();
		// The appid, agentid and gameid logged just below are read from SDKAppService after this
		// call.
		Util.getGameAndAppId(sActivity);
		GameFileProvider.check(sActivity);
		LogUtil.getInstance(TAG).d("初始化-----appid = " + SDKAppService.appid);
		LogUtil.getInstance(TAG).d("初始化-----agentid = " + SDKAppService.agentid);
		LogUtil.getInstance(TAG).d("初始化-----gameid = " + SDKAppService.gameid);

        // 摇一摇功能
        mShakeListener = new ShakeListener(sActivity);
        // Any shake first closes an open tip dialog. Only when a user is logged in does it also
        // set the float status on and show the floating view; before login, a shake just closes
        // the tip.
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            public void onShake() {
                // 监听摇一摇功能
                LogUtil.getInstance(TAG).d("摇一摇功能监听");
                if (tip_dialog != null && tip_dialog.isShowing()) {
                    tip_dialog.dismiss();
                }
                LogUtil.getInstance(TAG).d("摇一摇功能监听-----isLogin = " + SDKAppService.isLogin);
                if (SDKAppService.isLogin) {// 已登录
                    LogUtil.getInstance(TAG).d("-----摇一摇功能-----");
                    JSUtils.setFloatStatus(sActivity, true); //打开悬浮窗
                    showFloatView();
                }
            }
        });

    	//加密信息
		SDKAppService.desDeclaration = new DesDeclaration();
    	// The key, IV and k are stored in static fields of SDKAppService, so other code reads them
    	// from there rather than from this object.
    	SDKAppService.keyValue = SDKAppService.desDeclaration.getKeyValue();
    	SDKAppService.iv = SDKAppService.desDeclaration.getIv();
    	SDKAppService.k = SDKAppService.desDeclaration.getK();

		// The permission check runs on a new thread, and PermissonActivity is started from that
		// thread. Below API 23, nothing is requested.
		new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Rebuilt on each init, so the list reflects grants made since the previous
                    // construction.
                    needRequest = new ArrayList<String>();
                    for (String permission:permissions){
                        if (ActivityCompat.checkSelfPermission(sActivity,permission) != PackageManager.PERMISSION_GRANTED){
                            needRequest.add(permission);
                        }
                    }

                    LogUtil.getInstance(TAG).d("needRequest = "+needRequest.toString());

                    // PermissonActivity starts only when at least one permission is missing, and
                    // receives the list under the extra "needRequest".
                    if (needRequest != null && needRequest.size() > 0){//需要动态获取权限

                        //进入隐藏页面获取权限
                        Intent i = new Intent(sActivity, PermissonActivity.class);
                        i.putStringArrayListExtra("needRequest",needRequest);
                        sActivity.startActivity(i);
                    }

                }
            }
        }).start();

        //手机分率
        DisplayMetrics dm = sActivity.getResources().getDisplayMetrics();
        // The screen size in pixels is cached in SDKAppService for other code.
        SDKAppService.screenWidth = dm.widthPixels;
        SDKAppService.screenHeight = dm.heightPixels;
        // Making scaledDensity equal to density means sp sizes converted through these metrics
        // ignore the system font scale. For example, with density 3.0 and font scale 1.3, 10sp
        // maps to 30px instead of 39px.
        dm.scaledDensity = dm.density;

    }

	/**
	 * 获取设备信息
	 */
	private void initDM() {
    	// 判断是否从sp中取用户信息，还是重新获取，因第一次安装时包含权限因素，可能获取不到，所以要获取一次存起来
		SharedPreferences sp = sActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		LogUtil.getInstance(TAG).d("isFirstSaveDM = " + sp.getBoolean("isFirstSaveDM", false));
		// The IMEI is read fresh on every run; only the other four fields are cached.
		DeviceMsg dm = new DeviceMsg();
        dm.setImeil(IMEIGet.getIMEI(sActivity));

		// A true "isFirstSaveDM" means saveDmInfo has already run once. The four fields then come
		// from preferences, with "" for any missing key.
		if (sp.getBoolean("isFirstSaveDM", false)) {// 不是第一次获取设备信息，从sp中获取
			LogUtil.getInstance(TAG).d("deviceinfo = " +sp.getString("deviceinfo", ""));
			LogUtil.getInstance(TAG).d("userua = " +sp.getString("userua", ""));
			LogUtil.getInstance(TAG).d("mac = " +sp.getString("mac", ""));
			LogUtil.getInstance(TAG).d("android_id = " +sp.getString("android_id", ""));
			dm.deviceinfo = sp.getString("deviceinfo", "");
			dm.userua = sp.getString("userua", "");
			dm.mac = sp.getString("mac", "");
			dm.android_id = sp.getString("android_id", "");
			SDKAppService.dm = dm;
			LogUtil.getInstance(TAG).d("从SharePreferences中设备信息 = " +dm.toString());
		} else {// 第一次获取设备信息
			// getLine1Number can throw when the phone-state permission is not granted; the catch
			// then rebuilds the info without the number. On Android 10 that gives deviceinfo
			// "||android10". A null number that does not throw yields "null||android10".
			try {
				TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
				dm.deviceinfo = tm.getLine1Number() + "||android" + Build.VERSION.RELEASE;
				dm.userua = Util.getUserUa(sActivity);
				dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(sActivity);
				dm.android_id = Settings.Secure.getString(sActivity.getBaseContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				dm.deviceinfo = "||android" + Build.VERSION.RELEASE;
				dm.userua = Util.getUserUa(sActivity);
				dm.mac = NetworkImpl.getLocalMacAddressFromWifiInfo(sActivity);
				dm.android_id = Settings.Secure.getString(sActivity.getBaseContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				LogUtil.getInstance(TAG).d("相关权限尚未开启" + dm.toString());
			}
			SDKAppService.dm = dm;
			LogUtil.getInstance(TAG).d("首次获取设备信息 = " + dm.toString());
			// Whatever was collected, including the fallback values from the catch, is stored with
			// the flag set. Later runs reuse it and do not collect again.
			saveDmInfo(dm);
		}
	}

	/**
	 * 初次加载存储设备信息
     * @param dm 设备信息
     */
	public void saveDmInfo(DeviceMsg dm) {
		LogUtil.getInstance(TAG).d("保存设备信息");
		SharedPreferences sp = sActivity.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("android_id", dm.android_id);
		editor.putString("deviceinfo", dm.deviceinfo);
		editor.putString("mac", dm.mac);
		editor.putString("userua", dm.userua);
		// This flag is what makes initDM take the cached branch on every later construction.
		editor.putBoolean("isFirstSaveDM", true);
		// commit writes synchronously, so the values are on disk before initDM returns.
		editor.commit();
	}

    /*
     * @Description 单例模式
     * @param context 上下文
     */
    public static synchronized GameSDKApi getInstance(Activity context) {

        LogUtil.getInstance(TAG).d("-----getInstance-----");
    	// Being off the main thread is only logged; the instance is still built, and its Handlers
    	// bind to the calling thread's Looper.
    	if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
		}
    	
        // Only the first call, or the first one after LoginOut, constructs anything and runs init.
        if (null == instance) {
        	LogUtil.getInstance(TAG).d("null == instance");
            instance = new GameSDKApi(context);
        }
        return instance;
    }

    /**
     * @Description 保存登录信息供外部调用
     * @param mActivity 上下文
     * @param type 类型
     */
    public void saveLoginSuccessData(Activity mActivity, int type){
    	//登录回调SDK信息
    	LogincallBack loginCallback = new LogincallBack();
    	// gameUserInfo and yxfUserInfo in SDKAppService must already be set by the login flow;
    	// this method only copies their values into the callback.
    	loginCallback.username = SDKAppService.gameUserInfo.gameUsername;
    	loginCallback.userId = SDKAppService.gameUserInfo.gameUserid;
    	loginCallback.udtoken = SDKAppService.yxfUserInfo.cpMemkey;
    	
    	// Goes through getInstance, so a null instance is rebuilt with mActivity before
    	// LoginSuccess runs.
    	getInstance(mActivity).LoginSuccess(mActivity,type,loginCallback);
    }


    /**
     * @Description 登录成功后调用的方法
     */
    public void LoginSuccess (Activity mActivity, int type,LogincallBack loginCallback) {
		// Stored statically before any early return, so every login type leaves the callback
		// available.
		SDKAppService.logincallBack = loginCallback;
    	
        SharedPreferences sp = mActivity.getSharedPreferences("config",Context.MODE_PRIVATE);
        String auto = sp.getString("is_auto_login", "");
        // 判断是否为自动登录
        if (TextUtils.isEmpty(auto)) {
    		SDKAppService.isAutomatic  = true;
        	SharedPreferences.Editor editor = sp.edit();
			editor.putString("is_auto_login", "yes");
			editor.apply();
        }
        // Type 3, the value go_saveLoginSuccessData passes, shows the login animation and returns
        // before isLogin is set, the floating view is shown or the voucher task starts.
        if (type == 3){
            showLoginAnimDialog();
            return;
        }

    	// Must be set before showFloatView, which returns early while isLogin is false.
    	SDKAppService.isLogin = true;
        if (!mActivity.isFinishing()) {
            LogUtil.getInstance(TAG).d("-----LoginSuccess-------");
            showFloatView();
        }
    	
    	// Type 2 with popupState 1 shows the identity dialog and returns, skipping the timer, the
    	// voucher check and the phone-binding jump.
    	if (type == 2 && ShowBodyIdentityDialog.popupState == 1){
    		showIdentityDialog();
            return;
    	}

    	// Clearing pending posts first means the pool run below starts a single five-minute chain,
    	// even when logins repeat.
    	if (xhandler != null && xrunnable != null){
    		xhandler.removeCallbacks(xrunnable);
    	}
    	// The first run happens on a pool thread; each run then re-posts itself through xhandler,
    	// so later runs happen on xhandler's thread.
    	ThreadPoolManager.getInstance().addTask(xrunnable);
        // The voucher check runs only when sActivity exists.
        if (sActivity != null){
            //判断数据，打开代金券弹窗
            new GetVoucherTask(sActivity, sActivity).execute();
        }
        //判断绑定手机号
        if (LoginQuickResultActivity.clickBinding) {
            // The flag is cleared before the jump, so one click on the bind option opens the bind
            // page once.
            LoginQuickResultActivity.clickBinding = false;
            JumpKit.jump(sActivity, JumpKit.TYPE_CENTER, "/oauth/user/bind_phone/1");
        }
    }
    
    /**
     * Flipped by each run of xrunnable.
     */
    boolean check = false;
    /*
     * 供调试用Handler
     */
	Handler xhandler = new Handler();
	/**
	 * Logs login and job state and then reschedules itself; it stops only when removeCallbacks is
	 * called in LoginSuccess or LoginOut.
	 */
	Runnable xrunnable = new Runnable() {
		public void run() {
            LogUtil.getInstance(TAG).d(
                    "xrunnable SDKAppService.isLogin : "
                            + SDKAppService.isLogin);

            LogUtil.getInstance(TAG).d(
                    "xrunnable SDKAppService.isDoingJob : "
                            + SDKAppService.isDoingJob);

            if (send) {
            }
            check = !check;

            // The delay is 5 × 60 × 1000 = 300000 ms, so one run every five minutes.
            xhandler.postDelayed(this, 5 * 60 * 1000);

        }
    };

	/**
	 * 主动显示登录界面,sdk内部自己处理登录事件,调用前判断网络链接是否正常
	 * @param context    上下文
	 * @param isShowQuikLogin    是否显示快速登录
	 * @param loginlist   登录监听
	 */
	public void showLogin(Context context,boolean isShowQuikLogin,OnLoginListener loginlist) {
		// The network check uses the given context, but the toast is shown on sActivity.
		if (!NetworkImpl.isNetWorkConneted(context)) {// 判断是否链接网络
			ToastUtils.showToast(sActivity, Tip.NET_WORSE);
			return;
		}

		// Being off the main thread is only logged; the method carries on.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).d("实例化失败,未在主线程调用");
		}

		// The floating view is hidden while the login flow is on screen; LoginSuccess shows it
		// again.
		removeFloatView();
        // The listener is held statically by LoginPhoneActivity for the login screens to report
        // back.
        LoginPhoneActivity.loginListener = loginlist;
		// No login screen is opened here; control passes to GetLatestVersionTask.
		new GetLatestVersionTask(sActivity, sActivity).execute();
	}

	public void showUiLogin(){
		// The last login's "type" defaults to "phone" when it is absent, so a first login opens
		// the phone screen.
		JSONObject localinfo = TokenKit.getLastLoginInfo(sActivity);
		Intent login_int = null;
		// "phone" opens LoginPhoneActivity prefilled with the stored phone; "username" opens
		// LoginPwdActivity prefilled with the stored username.
		switch (localinfo.optString("type","phone")){
			case "phone":
				login_int = new Intent(sActivity, LoginPhoneActivity.class);
				login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				login_int.putExtra("phone", localinfo.optString("phone",""));
				break;
			case "username":
				login_int = new Intent(sActivity, LoginPwdActivity.class);
				login_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				login_int.putExtra("username", localinfo.optString("username",""));
				break;
		}
		// The stored token, or "", is passed to whichever login screen was chosen.
		login_int.putExtra("token",localinfo.optString("token",""));
		sActivity.startActivity(login_int);
	}
	
	/*
	 * 退出登录方法
	 * @param isReallyOut 是否退出
	 */
	public void LoginOut(boolean isReallyOut) {
		// Runs before isLogin is cleared, because removeFloatView returns early once isLogin is
		// false.
		removeFloatView();
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        // --关闭BUG日志
        LogcatHelper.getInstance(sActivity).stop();
    	// From here on, showFloatView, showRedPointView and showPay all refuse to act.
    	SDKAppService.isLogin = false;
        LogUtil.getInstance(TAG).d("移除Service");
        Intent intent = new Intent(sActivity,SDKAppService.class);
        sActivity.stopService(intent);
    	if (xhandler != null && xrunnable != null){
    		xhandler.removeCallbacks(xrunnable);
    	}
        // After this, the next getInstance builds a fresh object and reruns the constructor and
        // init. That means the service restarts, a new shake listener is created and another set
        // of lifecycle callbacks is registered, so this object's set goes.
        sActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        instance = null;
        // With true, the game Activity is finished and System.exit(0) ends the whole process; with
        // false, the process keeps running.
        if (isReallyOut) {// 注销账号,直接finishe掉游戏，停止服务
            sActivity.finish();
            System.exit(0);
        }
	}

	/**
	 * Bound to the Looper of the thread that loads this class. getRoleInfo uses it to post debug
	 * text from its background thread.
	 */
	private static Handler mHandler = new Handler();

    /**
     * Holds the exit-ad image once cacheImg downloads it.
     */
    public static Bitmap sBitmap;
    
	/**
	 * 提交用户角色信息
     * @param context     上下文
     * @param info     位置信息
     * @param tracking_id     追踪打点id
     */
    public void getRoleInfo(final Context context, final RoleInfo info,final int tracking_id, final onRoleListener roleListener) {// 追踪打点id

        LogUtil.getInstance(TAG).d("获取用户角色信息");
        LogUtil.getInstance(TAG).d("info = " + info.toString());
        LogUtil.getInstance(TAG).d("tracking_id = " + tracking_id);

        // doInBackground builds the JSON and makes the request off the main thread; onPostExecute
        // reports the result on the main thread.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                // Stays null when building the JSON throws or when getUserGameInfo returns null;
                // either case leads to the network toast below.
                ResultCode code = null;

                try {
                    final JSONObject object = new JSONObject();

                    object.put("gameid", SDKAppService.gameid);
                    // When nobody is logged in (the init report), userid and username are sent as
                    // empty strings rather than left out.
                    if (SDKAppService.isLogin) {
                        object.put("userid", SDKAppService.yxfUserInfo.uid);
                    } else {
                        object.put("userid", "");
                    }
                    object.put("trackingId", tracking_id);
                    object.put("roleid", info.getRoleID());
                    object.put("rolename", info.getRoleName());
                    object.put("serverid", info.getServerID());
                    object.put("servername", info.getServerName());
                    object.put("level", info.getRoleLevel());
                    object.put("vipLevel", info.getRoleVIP());

                    // Reads the device details that initDM stored in SDKAppService.dm.
                    object.put("imeil", SDKAppService.dm.getImeil());
                    object.put("mac", SDKAppService.dm.mac);
                    object.put("androidId", SDKAppService.dm.android_id);
                    // A fixed value sent with every role report.
                    object.put("params", "5.2");
                    object.put("username", SDKAppService.isLogin ? SDKAppService.yxfUserInfo.username : "");
                    LogUtil.getInstance(TAG).d("获取用户角色信息-----jsonObject = " + object.toString());
                    // GetInfoActivity.setInfo is posted through mHandler, because this code runs
                    // on the AsyncTask's worker thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GetInfoActivity.setInfo("提交用户角色信息-----jsonObject = \n"+object.toString());
                        }
                    });
                    code = GetDataImpl.getInstance(context).getUserGameInfo(object.toString());
                    if (code != null)
                    {
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----code = " + code.code);
                        LogUtil.getInstance(TAG).d("获取用户角色信息-----msg = " + code.message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return code;
            }
            @Override
            protected void onPostExecute(ResultCode code) {
                // A null result only shows a toast; the listener is not called.
                if (code == null) {
                    ToastUtils.showToast(sActivity, Tip.NET_WORSE);
                    return;
                } else {
                    // While DialogUtil.noReply is set, every code other than 1 returns without
                    // calling the listener.
                    if (DialogUtil.noReply && code.code != 1){
                        LogUtil.getInstance(TAG).d(Tip.NET_WORSE +",提交角色信息失败");
                        return;
                    }
                }

                super.onPostExecute(code);
                RoleResult result = new RoleResult();
                result.setCode(code.code);
                result.setMsg(code.message);
                GetInfoActivity.setInfo(result);
                //登录回调SDK信息
                RolecallBack rolecallBack = new RolecallBack();
                rolecallBack.code = code.code;
                rolecallBack.msg = code.message;
                // Only code 0 counts as success; any other code goes to onError. While
                // DialogUtil.noReply is set, only code 1 gets this far, and it is reported through
                // onError.
                if (code.code == 0){
                    roleListener.onSuccess(rolecallBack);
                }else {
                    roleListener.onError(rolecallBack);
                }
            }

        }
        .execute();
    }

    /**
     * 主动支付，调用支付界面（这个是回调统一）
     *
     * @param context 上下文
     * @param params  参数,map类型，必须参数有：1、roleId角色ID 2、money支付金额 3、serverId服务器ID 4、productname商品名称5、productdesc商品描述
     *                6、attach扩展信息7、sign签名 6、uId用户ID
     */
    public void showPay(Context context, HashMap<String,Object> params) {
        // A null context or null map only logs and returns; the caller gets no callback.
        if (context==null){
            Log.e("djh_p","context==null");
            return;
        }
        if (params==null){
            Log.e("djh_p","params==null");
            return;
        }
        // The keys are case-sensitive, for example "productName" and "productDesc". A missing key
        // yields null, and a value that is not a String throws ClassCastException.
        String roleid = (String)params.get("roleId");//角色ID
        String money =(String) params.get("money");//支付金额
        String serverid = (String)params.get("serverId");//服务器ID
        String productname = (String)params.get("productName");//商品名称
        String productdesc = (String)params.get("productDesc");//商品描述
        String attach = (String)params.get("attach"); //扩展参数
        String sign = (String)params.get("sign");//签名
        String uid = (String)params.get("uId");//用户ID
        showPay(context,roleid,money,serverid,productname,productdesc,attach,sign,uid);
    }

    /**
	 * 主动支付，调用支付界面
	 * 
     * @param context 上下文
     * @param roleid 角色ID
     * @param money 支付金额
     * @param serverid 服务器ID
     * @param productname 商品名称
     * @param productdesc 商品描述
     * @param attach 扩展参数
     * @param sign 签名
     * @param uid 用户ID
     */
	private void showPay(final Context context, String roleid, String money, String serverid, String productname,
			String productdesc, String attach,String sign,String uid) {

		Log.e("djh_p",""+
				roleid+","+
				money+","+
				serverid+","+
				productname+","+
				productdesc+","+
				attach+","+
				sign+","+
				uid);

		if (!NetworkImpl.isNetWorkConneted(context)) {// 判断是否链接网络
			ToastUtils.showToast(sActivity, Tip.NET_WORSE);
			return;
		}

		// Payment needs an active login; otherwise a toast is shown and nothing opens.
		if (!SDKAppService.isLogin) {
        	ToastUtils.showToast(sActivity, "请先登录！");
        	return;
        }

		// When Util.checkPayParam rejects the values, this method returns without further action.
		if (!Util.checkPayParam(context,roleid,money,serverid,productname,productdesc,attach,sign,uid)) return;

		// 检测是否填写金额数量
		if (null == money || "".equals(money)) {
			// A null or empty money value stops here with the "enter an amount" toast.
			ToastUtils.showToast(sActivity, "请输入金额,金额为数字");
			return ;
		}

		// 检测是否填写金额数量
		if (!money.matches("[0-9]+")) {
			// money must be one or more ASCII digits with nothing else. "600" passes, but "6.00",
			// "-5" and " 600" all fail. This is also why money goes into the URL unencoded.
			ToastUtils.showToast(sActivity, "请输入金额,金额为数字");
			return;
		}

		// 检测是否填写商品名称
		if (TextUtils.isEmpty(productname) || productname == null) {
			// A null or empty product name stops here.
			ToastUtils.showToast(sActivity, "请输入商品名称");
			return;
		}

		// '*' becomes '-' in five fields, so "gem*1" becomes "gem-1"; money, sign and uid are left
		// unchanged.
		roleid = roleid.replace("*", "-");
		serverid = serverid.replace("*", "-");
		productname = productname.replace("*", "-");
		productdesc = productdesc.replace("*", "-");
		attach = attach.replace("*", "-");

		// Each value is URL-encoded as one path segment, so a '/', '?', '#' or space stays inside
		// it. For example, serverid "1", roleid "r1", money "600", attach "a", productname "gem",
		// productdesc "d", sign "s" and uid "u" give /cp/1/r1/600/a/gem/d/s/u.
		String url = "https://pay-sdk.example/cp/" + Uri.encode(serverid) + "/" + Uri.encode(roleid)  + "/" + money + "/" + Uri.encode(attach) + "/" + Uri.encode(productname) + "/" + Uri.encode(productdesc) + "/" + Uri.encode(sign) +"/"+Uri.encode(uid);

		// NEW_TASK is needed because the context may not be an Activity. "ispay" is a boolean
		// extra, while "isCenter" is passed as the string "true".
		Intent intent = new Intent(context, FloatWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", url);

		intent.putExtra("ispay", true);
		intent.putExtra("isCenter", "true");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// The floating view is hidden once the payment page has been started.
		removeFloatView();
	}

	

	/**
	 * 主动调用，延时显示红点
     *  @param noanim  是否无动画
     */
	public void showRedPointView(boolean noanim) {
		LogUtil.getInstance(TAG).d("------红点启动------");
		LogUtil.getInstance(TAG).d("红点启动-----isLogin = " + SDKAppService.isLogin);
		LogUtil.getInstance(TAG).d("acontext.isFinishing = " + sActivity.isFinishing());
		// Being off the main thread is only logged.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).d("显示红点失败,未在主线程调用");
		}
		// Nothing is shown unless a user is logged in.
		if (!SDKAppService.isLogin) {
			return;
		}
		if (!sActivity.isFinishing()) {// activity 正在运行状态

			// The red point appears about 1000 ms later through xhandler; the login and finishing
			// checks are not repeated when the delayed code runs.
			xhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FloatManager.getInstance(sActivity).showRedPointView(noanim);
				}
			}, 1000);


		}
				
	}
	
	/**
	 * 主动调用，显示悬浮点
	 */
	public void showFloatView() {
		LogUtil.getInstance(TAG).d("------浮点启动------");
		LogUtil.getInstance(TAG).d("浮点启动-----isLogin = " + SDKAppService.isLogin);
		LogUtil.getInstance(TAG).d("acontext.isFinishing = " + sActivity.isFinishing());
		// Being off the main thread is only logged.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).d("显示浮标失败,未在主线程调用");
		}

		// Before login, this returns without touching send.
		if (!SDKAppService.isLogin) {
			return;
		}

		if (!sActivity.isFinishing()) {// activity 正在运行状态
			FloatManager.getInstance(sActivity).showFloatView();
		}
		// Set even when sActivity is finishing and no view was shown.
		send = true;
	}
	
	/**
	 * 主动调用，隐藏浮标
	 */
	public void removeFloatView() {
		LogUtil.getInstance(TAG).d("------浮点隐藏------");
		LogUtil.getInstance(TAG).d("浮点隐藏-----isLogin = " + SDKAppService.isLogin);
		LogUtil.getInstance(TAG).d("acontext.isFinishing = " + sActivity.isFinishing());
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.getInstance(TAG).d("隐藏浮标失败,未在主线程调用");
		}

		// Before login, nothing is removed and send keeps its value.
		if (!SDKAppService.isLogin) {
			return;
		}
		if (!sActivity.isFinishing()) {// activity 正在运行状态
			FloatManager.getInstance(sActivity).removeFloatView();
		}
		send = false;
	}

	/**
	 * 判断是否横屏
	 *
     * @return true:横屏  false:竖屏
     */
	public boolean isLandscape() {
		// Width greater than height counts as landscape, so a square screen counts as portrait. If
		// measuring throws, the cached value is returned.
		try {
			isLandscape = DimensionUtil.getWidth(sActivity) > DimensionUtil
					.getHeight(sActivity);
		} catch (Exception e) {
			LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
		}
        LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
		return isLandscape;
	}

	/**
	 * 设置窗口尺寸
	 *
     * @param acontext 上下文
     * @param distance 元素与边框的距离
     */
	public void getWindow(Activity acontext, int distance) {
		// Starts from a 307dp square and shrinks each side that does not fit. For example, if
		// dip2px(307) is 921px, the screen is 900px wide and dip2px(distance) is 60px, the width
		// becomes 840px while the height stays at 921px.
		Window window = acontext.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = DimensionUtil.dip2px(acontext, 307);
		layoutParams.height = DimensionUtil.dip2px(acontext, 307);
		if (DimensionUtil.getWidth(acontext) < DimensionUtil.dip2px(acontext,
				307)) {
			layoutParams.width = DimensionUtil.getWidth(acontext)
					- DimensionUtil.dip2px(acontext, distance);
		}
		if (DimensionUtil.getHeight(acontext) < DimensionUtil.dip2px(acontext,
				307)) {
			layoutParams.height = DimensionUtil.getHeight(acontext)
					- DimensionUtil.dip2px(acontext, distance);

		}
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
	}

	/**
	 * 显示方式
	 *
     * @param acontext 上下文
     */
	public void getHoldWindow(Activity acontext) {

		Window window = acontext.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Sizes the window to the full measured screen width and height.
		layoutParams.width = DimensionUtil.getWidth(acontext);
		layoutParams.height = DimensionUtil.getHeight(acontext);
		window.setAttributes(layoutParams);
	}

	/**
	 * @param acontext 上下文
	 */
	public void getWebWindow(Activity acontext) {

		Window window = acontext.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// In portrait (width < height) the window is a width-by-width square at the bottom;
		// otherwise it is a height-by-height square at the left. A 1080×1920 screen gives
		// 1080×1080 at the bottom, and 1920×1080 gives 1080×1080 at the left.
		if (DimensionUtil.getWidth(acontext) < DimensionUtil
				.getHeight(acontext)) {// 竖屏
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.width = DimensionUtil.getWidth(acontext);
			layoutParams.height = DimensionUtil.getWidth(acontext);
		} else {// 横屏
			layoutParams.gravity = Gravity.LEFT;
			layoutParams.width = DimensionUtil.getHeight(acontext);
			layoutParams.height = DimensionUtil.getHeight(acontext);
		}
		window.setAttributes(layoutParams);
	}

	/**
	 * 设置Dialog尺寸
	 *
	 * @param distance
	 *            元素与边框的距离
	 */
	public void getDialogWindow(Dialog dialog, int distance) {

		// Same sizing as getWindow, but measured against sActivity rather than the dialog's own
		// context.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = DimensionUtil.dip2px(sActivity, 307);
		layoutParams.height = DimensionUtil.dip2px(sActivity, 307);
		if (DimensionUtil.getWidth(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
			layoutParams.width = DimensionUtil.getWidth(sActivity) - DimensionUtil.dip2px(sActivity, distance);
		}
		if (DimensionUtil.getHeight(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
			layoutParams.height = DimensionUtil.getHeight(sActivity) - DimensionUtil.dip2px(sActivity, distance);

		}
		layoutParams.gravity = Gravity.CENTER;
		window.setAttributes(layoutParams);
	}

    /**
     * 显示晃一晃彩蛋提示
     */
	public void showTip() {
		LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
		// 判断提示界面是否显示
		if (!is_show_float_tip) {
			// Once the player has chosen "don't show", the tip never appears again, because the
			// choice is stored in "config".
			return;
		}

		// A new dialog is built on every call and stored in tip_dialog so a shake can close it.
		tip_dialog = new Dialog(sActivity, MResource.getIdentifier(sActivity,
				"style", "YXFcustomDialog"));
		View tip_view = LayoutInflater.from(sActivity).inflate(
				MResource.getLayoutID(sActivity, "a_sdk_float_tip_hide_dialog"), null);
		Button btn_cancel = (Button) tip_view.findViewById(MResource
				.getIdentifier(sActivity, "id", "btn_cancel"));
		TextView tv_tip_none = (TextView) tip_view.findViewById(MResource
				.getIdentifier(sActivity, "id", "tv_tip_none"));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tip_dialog.dismiss();
			}
		});
		tv_tip_none.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updates both the field and the stored preference, so the choice holds for the
				// rest of this run and across restarts.
				is_show_float_tip = false;
				tipSave(sActivity, is_show_float_tip);
				tip_dialog.dismiss();
			}
		});
		// Touching outside and pressing back are both disabled, so only the two buttons close the
		// tip.
		tip_dialog.setCanceledOnTouchOutside(false);
		tip_dialog.setCancelable(false);
		tip_dialog.setContentView(tip_view);
		tip_dialog.show();

	}

	/**
	 * 保存悬浮提示窗口状态
     * @param context    上下文
     * @param b    是否显示悬浮提示窗口
     */
    private void tipSave(Context context, boolean b) {
        // 实例化SharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sp.edit();
        // 用putBoolean的方法保存数据
        editor.putBoolean("is_show_float_tip", b);
        // 提交当前数据
        editor.commit();
    }
    
    /**
     * 保存订单提示状态
     * @param context    上下文
     * @param b    是否显示订单提示
     */
    public void orderSave(Context context, boolean b) {
        // 实例化SharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sp.edit();
        // 用putBoolean的方法保存数据
        editor.putBoolean("is_show_float_order", b);
        // 提交当前数据
        editor.commit();
    }

    /**
	 * 输入框焦点
     * @param et    输入框控件
     */
	@TargetApi(3)
	public void focusEt(EditText et) {
		// 点击文本框获取焦点
		et.setFocusable(true);
		// 点击获取焦点后可编辑
		et.setFocusableInTouchMode(true);
		// 请求获取焦点
		et.requestFocus();
	}
    
	/*
	 * 判断是否弹出实名认证弹窗
	 */
	public void showIdentityDialog(){
		// The dialog is built on the UI thread via runOnUiThread after a pool thread picks up the
		// task, so it shows only after the current UI work finishes.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				sActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ShowBodyIdentityDialog showIdentityDialog = new ShowBodyIdentityDialog(MResource.getIdentifier(
								sActivity, "style", "YXFcustomDialog"), sActivity);
						showIdentityDialog.show();
						showIdentityDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			                @Override
			                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			                        // The first back press is consumed, keeping the dialog open,
			                        // unless ShowBodyIdentityDialog.closeState is 1, in which case
			                        // back is not consumed.
			                        return ShowBodyIdentityDialog.closeState != 1;
			                    }
			                    return false;
			                }
			            });
					}
				});
			}
		});
	}
	
	/*
	 * 判断是否弹出登录起飞动画
	 */
	public void showLoginAnimDialog(){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowLoginAnimDialog showLoginAnimDialog = new ShowLoginAnimDialog(sActivity, MResource.getIdentifier(
								sActivity, "style", "YXFcustomDialog"),sActivity);
						Window window = showLoginAnimDialog.getWindow();
						// The login animation is placed at the top of the screen.
						window.setGravity(Gravity.TOP);
						showLoginAnimDialog.show();
						showLoginAnimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			                @Override
			                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			                    	// The first back press is always consumed, so back cannot
			                    	// close this dialog.
			                    	return true;
			                    }
			                    return false;
			                }
			            });
					}
				});
			}
		});
	}
	
	/*
	 * 发送验证码方式
	 */
	public void showVertifyVoiceDialog(SendVerifyListener sendVerifyListener,Activity act){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// A constant 0 is passed to the dialog; it is captured by the inner Runnable.
				int shut = 0;
				// Uses the Activity passed in rather than sActivity.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShowVertifyVoiceDialog showVertifyVoiceDialog = new ShowVertifyVoiceDialog(act ,
								MResource.getIdentifier(act, "style", "YXFcustomDialog"),shut,act,sendVerifyListener);
						Window window = showVertifyVoiceDialog.getWindow();
						window.setGravity(Gravity.CENTER);
						showVertifyVoiceDialog.show();
						showVertifyVoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			                @Override
			                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			                    	return true;
			                    }
			                    return false;
			                }
			            });
					}
				});
			}
		});
	}

	/*
	 * 下载apk
	 */
	public void showDownApkDialog(Activity act,String url,String method){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				int shut = 0;
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The download dialog receives the url and method unchanged and is
						// centred; back is consumed below.
						ShowDownApkDialog showDownApkDialog = new ShowDownApkDialog(act ,
								MResource.getIdentifier(act, "style", "YXFcustomDialog"),shut,act,url,method);
						Window window = showDownApkDialog.getWindow();
						window.setGravity(Gravity.CENTER);
						showDownApkDialog.show();
						showDownApkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
									return true;
								}
								return false;
							}
						});
					}
				});
			}
		});
	}
    
    /*
	 * 代金券弹窗，判断是否弹出，并弹出处理
	 */
	public void showVoucherAnimDialog(final String title, final String imgUrl, final String msgId, final String linkUrl){
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The voucher dialog is built with the title, image URL, message id and
						// link as given, and is placed at the top.
						ShowVoucherAnimDialog showVoucherAnimDialog = new ShowVoucherAnimDialog(sActivity, MResource.getIdentifier(
								sActivity, "style", "YXFcustomDialog"),sActivity, title, imgUrl, msgId, linkUrl);
						Window window = showVoucherAnimDialog.getWindow();
						window.setGravity(Gravity.TOP);
						showVoucherAnimDialog.show();
						showVoucherAnimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			                @Override
			                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			                    	return true;
			                    }
			                    return false;
			                }
			            });
					}
				});
			}
		});
	}

	public static void setOnPayStatusChanged(OnPayStatusChanged onPayStatusChanged) {
		// Stored statically, so it outlives LoginOut and a rebuilt instance.
		sOnPayStatusChanged = onPayStatusChanged;
	}

	@Deprecated
	public void showPay(Context context, String roleid, String money, String serverid, String productname,
						String productdesc, String attach) {
		// Only logs and shows a toast; no payment page is opened.
		Log.e(TAG, "此支付方法已经过时,请使用新的方法");
		if (context == null) {
			return;
		}
		ToastUtils.showToast(context, "此支付方法已经过时,请使用新的方法");
	}

	public static Activity getAcontext() {
		// Null until the first getInstance; after LoginOut it still returns the old Activity.
		return sActivity;
	}

	public static void checkVer(Activity activity){
		if (activity == null) return;
		// Runs the same version check showLogin starts, with the given Activity.
		new GetLatestVersionTask(activity, activity).execute();
	}

	public static void go_saveLoginSuccessData(Activity activity,int status,int closeStatus){
		// The identity-dialog states are set before login completes. Type 3 then makes
		// LoginSuccess show the login animation and return.
		ShowBodyIdentityDialog.closeState = closeStatus;
		ShowBodyIdentityDialog.popupState = status;
		GameSDKApi.getInstance(activity).saveLoginSuccessData(activity, 3);
	}

	public static void showExitView(Activity activity){
		// Passes a null callback to ChooseExitDialog.
		ChooseExitDialog.show(activity,null);
	}

	public static void showExitView(Activity activity, OnExitCallBack callBack){
		ChooseExitDialog.show(activity,callBack);
	}

	private static boolean showExitAd = false;

	public static boolean getShowExitAd(){
		return showExitAd;
	}

	public static void cacheImg(final Activity activity){
		ExitGameTask.getExitUrl(activity, new ExitGameTask.GetUrl() {
			@Override
			public void getUrl(PushBean bean) {
				int status = bean.getPopStatus();
				// popStatus 0 turns the exit ad on and starts the image download; any other status
				// turns it off and downloads nothing.
				if (status == 0){
					showExitAd = true;
				} else {
					showExitAd = false;
					return;
				}
				String imageUrl = bean.getData().getIcon();
				ImgUtil.getBitmap4UrlCon(imageUrl, new ShowLoginAnimDialog.OnGetBitmapCallBack() {
					@Override
					public void getBitmap(Bitmap bitmap) {
						// A null bitmap leaves any earlier sBitmap in place.
						if (bitmap != null) {
							sBitmap = bitmap;
						}
					}
				}, activity,0);
			}
		});
	}

	public static void setOrientation(Activity activity){
		// The orientation is measured against sActivity, not against the given activity;
		// getInstance builds the singleton with this activity if none exists.
		if (GameSDKApi.getInstance(activity).isLandscape()) {
			setActRequestedOrientation(activity,ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setActRequestedOrientation(activity,ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 *  修改横竖屏
	 * @param activity 当前activity
	 * @param orientation 横竖屏状态
	 */
	public static void setActRequestedOrientation(Activity activity, int orientation){
		// On API 26 exactly, the requested orientation is left unchanged; every other level sets
		// it.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
			return;
		}
		activity.setRequestedOrientation(orientation);
	}

}
