/*
 * Serializable holder of three public strings, read and written directly.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 登录成功回调给游戏的信息
 */
public class LogincallBack implements Serializable {
	public String username;
	public String userId;
	public String udtoken;
}
