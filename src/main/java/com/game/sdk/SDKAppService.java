/*
 * Holds the SDK's process-wide state in public static fields: app, agent and game ids, login
 * flags, the current user objects, byte arrays, and counters for UI clicks. It also runs as an
 * Android service that moves itself to the foreground each time it is started. Other code reads
 * and writes these statics directly, so their values last as long as the process and are not tied
 * to any one service instance. onStartCommand calls handleCommand, which posts a notification and
 * calls startForeground, and then returns START_STICKY. isServiceRunning lets callers check
 * whether this service is currently running.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.sdk.domain.DesDeclaration;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.util.LogUtil;

import java.util.List;

public class SDKAppService extends Service {
	private final static String TAG = "-----SDKAppService-----";
	public static String appid;
	public static String agentid;
	public static String gameid;
	/**
	 * isLogin and isAutomatic start false and, being static, keep whatever value was last assigned
	 * for the life of the process.
	 */
	public static boolean isLogin = false;
	public static boolean isAutomatic = false;
	public static GameUserInfo gameUserInfo;
	public static String gameUsername;
	public static String gameUserid;
	public static YxfUserInfo yxfUserInfo;
	public static byte[] keyValue;
	public static byte[] iv;
	public static char[] k;
	public static DesDeclaration desDeclaration;
	public static LogincallBack logincallBack;
	public static DeviceMsg dm;
	/**
	 * redNoticesCount and the click_ counters below all start at zero and are plain static ints
	 * shared by the whole process.
	 */
	public static int redNoticesCount = 0;
	//打点是否在工作
	public static boolean isDoingJob = true;
	//礼包记录
	public static int click_packages=0;
	//充值记录
	public static int click_pay=0;
	//浮球记录
	public static int click_floatball=0;
	//---------浮球内-----------
	//账号
	public static int click_account=0;
	//消息
	public static int click_message=0;
	//攻略
	public static int click_strategy=0;
	//客服
	public static int click_service=0;
	//---------登录-----------
	//手机
	public static int click_loginMobile=0;
	//账号
	public static int click_loginPassAndName=0;
	//注册
	public static int click_register=0;
	
	//---------找回密码-----------
	//用户忘记密码
	public static int click_clickforgetPass=0;
	//忘记密码直行工具
	public static int click_forgetPass=0;
	
	//忘记游戏账号直接工具
	public static int click_forgetName=0;
	//忘记游戏账号和密码直接工具
	public static int click_forgetPassAndName=0;
	//输入游戏账号
	public static int click_inputName=0;
	//通过手机找回
	public static int click_findByMobile=0;
	//提交
	public static int click_submitMobile=0;
	//通过邮箱找回
	public static int click_findByEmail=0;
	//提交
	public static int click_submitEmail=0;
	//-----------------------------
	//记录打开弹窗并点击的id
	public static int popup_id=0;
	
	//保存弹窗url 弹窗图片url  
	public static String downUrlLocation="";
	
	/**
	 * The screen size fields stay at 0 until something assigns them.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to the service; it can only be started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.getInstance(TAG).d("onStartCommand");
		handleCommand();
		// START_STICKY lets the system recreate the service after killing it and call
		// onStartCommand again, possibly with a null intent; handleCommand never reads the intent,
		// so that case needs no handling.
		return START_STICKY;
	}

	// 处理放入前台方法
	private void handleCommand() {
		// The content intent wraps an empty Intent, so it names no target component.
		Intent intent = new Intent();
		Notification notification = new Notification(0, "", System.currentTimeMillis());
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		
		Notification.Builder builder = new  Notification.Builder(this);
		builder.setContentIntent( pIntent);
		notification = builder.build();
		// Running in the foreground makes the system less likely to kill the process to reclaim
		// memory while the service runs.
		startForeground(0,notification);
	}
	
	
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runServices = am
				.getRunningServices(Integer.MAX_VALUE);
		// A null or empty list returns false before the loop runs.
		if (null == runServices || 0 == runServices.size())
			return false;
		for (int i = 0; i < runServices.size(); i++) {
			// Matching is by fully qualified class name, so the check succeeds only for this exact
			// class in this package.
			if (runServices.get(i).service.getClassName().equals(SDKAppService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	
	// 销毁
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
