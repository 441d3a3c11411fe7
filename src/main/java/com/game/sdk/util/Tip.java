/*
 * Fixed message strings for network, login, password reset, phone, verification code and copy
 * prompts, shared as constants so every screen shows the same wording.
 */
package com.game.sdk.util;

/**
 * 提示文本
 */
public class Tip {
	public static final String NET_WORSE = "网络连接失败，请检查网络设置";
	public static final String USERNAME_EMPTY = "用户名不能为空";
	public static final String PASSWORD_EMPTY = "密码不能为空";
	public static final String PASSWORD_RESET_SUCC = "密码修改成功，请重新登录";
	public static final String PHONE_EMPTY = "手机号码不能为空";
	public static final String PHONE_FALSE = "请输入正确的手机号码";
	public static final String SEND_CODE = "正在发送验证码...";
	public static final String SEND_CODE_EMPTY = "验证码不能为空";
	public static final String SEND_CODE_LESS = "请输入4位验证码";
	public static final String COPY_SUCC = "复制成功";
}
