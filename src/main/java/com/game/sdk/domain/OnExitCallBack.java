/*
 * Single-method callback, usable as an anonymous class or lambda.
 */
package com.game.sdk.domain;

/**
 * 退出框的回调，isExit 为是否确认退出
 */
public interface OnExitCallBack {

	void exit(boolean isExit);
}
