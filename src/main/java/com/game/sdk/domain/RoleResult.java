/*
 * Code and message have setters but no getters, so once set they are readable only through
 * toString.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的返回结果，显示在 GetInfoActivity 中
 */
public class RoleResult {

	private int code;
	private String msg;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "RoleResult{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
}
