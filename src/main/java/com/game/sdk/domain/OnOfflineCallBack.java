/*
 * One no-argument method, so the receiver gets no detail about the cause.
 */
package com.game.sdk.domain;

/**
 * 登录失效（被挤下线）时的回调
 */
public interface OnOfflineCallBack {

	void Finish();
}
