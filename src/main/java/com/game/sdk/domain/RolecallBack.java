/*
 * Public code and message read directly; toString formats them for logs.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息回调给游戏的结果
 */
public class RolecallBack {
	public int code;
	public String msg;

	@Override
	public String toString() {
		return "RolecallBack{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				'}';
	}
}
