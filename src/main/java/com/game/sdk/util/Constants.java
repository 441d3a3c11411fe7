/*
 * Holds the fixed values the SDK reads: a version string and two boolean switches, request URLs
 * each built by appending a path to the LINK base, and a download folder under external storage.
 * It also holds preference key names, numeric codes for game events, orientation and a request,
 * and resource type names. Everything is a compile-time or class-load constant. FILE_PATH is read
 * from Environment once, when this class is first loaded.
 */
package com.game.sdk.util;

import android.os.Environment;

/**
 * 静态常量类
 */
public class Constants {

	// SDK版本号信息
	public static final String SDK_VERSION_CODE = "5.2";

	// 是否是测试模式
	public static final boolean isTest = false;

	// API地址信息
	public static final String LINK = "https://sdkapiv2.gamesdk.example";

	// 网页地址
	public static final String WEBVIEWURL = "https://sdk4.gamesdk.example";

	// 是否提交数据
	public static final boolean DJV = false;

	// 获取验证码接口
	public static final String GETVERTIFY = LINK + "/sdkapi/members/sendSMS";

	// 获取修改密码验证码接口
	public static final String GETPWDVERTIFY = LINK + "/sdkapi/password/sendSMS";

	// 快速注册接口
	public static final String QUICKACCOUNTPWD = LINK + "/sdkapi/apiv2/newmembers";

	// 检查手机号或邮箱
	public static final String PWDCHECKACC = LINK + "/sdkapi/members/getMember";

	// 根据手机号码找回密码
	public static final String PWDBYPHONE = LINK + "/sdkapi/password/findByMobile";

	// 根据邮箱找回密码
	public static final String PWDBYEMAIL = LINK + "/sdkapi/password/findByEmail";

	// 提交实名认证信息
	public static final String SUBMITIDENTITY = LINK + "/sdkapi/members/realnameauth";

	// 游戏信息数据收集接口
	public static final String GAMEINFO = LINK + "/sdkapi/members/addRoleInfo";

	// 获取红点信息
	public static final String REDPOINT = LINK + "/sdkapi/redPoint/redPointShow";

	// 点击事件
	public static final String CLICKDATA = LINK + "/sdkapi/statistics/sdkcollectdata";

	// 获取最新的版本及强制更新等信息
	public static final String LATESTVERSION = LINK + "/sdkapi/proclamation/getLatestVersion";

	// 获取语音验证码
	public static final String SENDVOICEVERIFY = LINK + "/sdkapi/members/sendVoiceVerifyCode";

	// 添加公告阅读记录
	public static final String ADDREADRECORD = LINK + "/sdkapi/proclamation/addReadRecord";

	// 获取登录成功弹窗
	public static final String LOGINSUCCESSPOPUP = LINK + "/sdkapi/popup/getloginpopup";

	// 获取退出弹窗
	public static final String LOGOUTPOPUP = LINK + "/sdkapi/popup/getlogoutpopup";

	// 阅读弹窗
	public static final String POPUPCLICK = LINK + "/sdkapi/popup/readpopup";

	// 新注册接口
	public static final String NEW_REGUSER = LINK+"/sdkapi/apiv2/reguser";

	// 新账号密码登录接口
	public static final String NEW_ACC_PWD_LOGIN = LINK+"/sdkapi/apiv2/loginbyusername";

	// 新账号token登录接口
	public static final String NEW_ACC_TOKEN_LOGIN = LINK+"/sdkapi/apiv2/loginbytoken";

	// 新手机号token登录接口
	public static final String NEW_PHONE_TOKEN_LOGIN = LINK+"/sdkapi/apiv2/loginbyphonetoken";

	// 新手机号登录接口
	public static final String NEW_PHONE_LOGIN = LINK+"/sdkapi/apiv2/loginPhoneToken";

	// 新手机号验证码登录
	public static final String NEW_PHONE_LOGIN_SMS = LINK+"/sdkapi/apiv2/loginPhoneCode";

	// 获取图片验证码接口
	public static final String NEW_IMG_CODE = LINK+"/sdkapi/captcha/getcode";

	// ----------------------------------------下面不是网络地址部分------------------------------------------

	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	// SDK下载包文件夹路径
	public static final String FILE_PATH_DOWN = FILE_PATH + "/gameSdk/down_apk/";

	/**
	 * Name string held alongside the key names below, which identify individual stored flags.
	 */
	public static final String CONFIG = "config";

	/**
	 * Key names for boolean flags; changing one makes values stored under the old name unreadable.
	 */
	public static final String ISFIR_INST = "isfir_inst";// 是否第一次安装
	public static final String ISSHOWFLOATTIP = "is_show_float_tip";// 是否显示悬浮球点击tip
	public static final String ISSHOWFLOATORDER = "is_show_float_order";// 是否显示悬浮球排序功能
	public static final String ISAUTOLOGIN = "is_auto_login";// 是否支持自动登录

	/**
	 * Event codes from 1 to 8, each value distinct, so a receiver can tell the events apart by
	 * number.
	 */
	public static final int TYPE_CREATE_ROLE = 1;// 创建角色
	public static final int TYPE_SELECT_SERVER = 2;// 选择服务器
	public static final int TYPE_ENTER_GAME = 3;// 进入游戏
	public static final int TYPE_LEVEL_UP = 4;// 角色升级
	public static final int TYPE_EXIT_GAME = 5;// 退出游戏
	public static final int TYPE_LOGIN_SUCCESS = 6;// 角色登陆
	public static final int TYPE_REGISTER_SUCCESS = 7;// 角色注册
	public static final int TYPE_INIT_SUCCESS = 8;// 初始化成功

	/**
	 * More key names, kept apart from the event codes above.
	 */
	public static final String CANSHOWFLOAT = "canshowfloat";// 是否可显示悬浮球
	public static final String FLOAT_TIME = "float_time";// 计时时间
	public static final String POPUP = "popup";// 弹窗

	/**
	 * The two orientation values must stay different from each other so they can be told apart.
	 */
	public static final int ORIENTATION_LANDSPACE = 6;
	public static final int ORIENTATION_PORTRAIT = 7;

	/**
	 * Code for the phone-state permission request; a result handler that compares against it must
	 * use this same value.
	 */
	public static final int REQUEST_CODE_READ_PHONE_STATE = 24;

	/**
	 * Nested constants class; its fields are compile-time constants, so they are read without an
	 * instance even though the class is not static.
	 */
	public final class Resouce {
		/**
		 * Each of these strings is an Android resource type name, the same as the matching res
		 * folder name.
		 */
		public static final String DRAWABLE = "drawable";
		public static final String LAYOUT = "layout";
		public static final String STYLE = "style";
		public static final String ID = "id";
		public static final String COLOR = "color";
		public static final String ANIM = "anim";
		public static final String STYLEABLE = "styleable";
		/**
		 * Unlike the fields above, this is the name of one style resource rather than a resource
		 * type.
		 */
		public static final String STYLE_NAME = "YXFcustomDialog";
	}

}
