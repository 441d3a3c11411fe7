/*
 * Holds the account found by a forgot-password lookup: a result code and message, the account's
 * email, mobile, user id and username, and popup window text with its type. It is a plain
 * serializable bean filled through its setters. Several fields have setters only, so they are read
 * back just through toString.
 */
package com.game.sdk.bean;

import java.io.Serializable;

/**
 * 找回密码查询账号的结果，由 ResultCode.ForGetJson 填充
 */
public class ForgetPasswdBean implements Serializable {

	private int code;
	private String email;
	private String userid;
	private String mobile;
	private String username;
	private String message;
	private String popupWindow;
	private int popupWindowType;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPopupWindow(String popupWindow) {
		this.popupWindow = popupWindow;
	}

	public void setPopupWindowType(int popupWindowType) {
		this.popupWindowType = popupWindowType;
	}

	@Override
	public String toString() {
		// String fields are quoted, so a null prints as 'null' and an empty value as ''.
		return "ForgetPasswdBean{" +
				"code=" + code +
				", email='" + email + '\'' +
				", userid='" + userid + '\'' +
				", mobile='" + mobile + '\'' +
				", username='" + username + '\'' +
				", message='" + message + '\'' +
				", popupWindow='" + popupWindow + '\'' +
				", popupWindowType=" + popupWindowType +
				'}';
	}
}
