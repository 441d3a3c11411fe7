package com.game.sdk.domain;

/**
 * 语音/短信验证码的交互
 */
public interface SendVerifyListener {

	/** 确认发送语音验证码 */
	void yesVoice();

	/** 语音验证码已发送 */
	void taskVoice();

	/** 点击了语音验证码入口 */
	void clickVoice();

	/** 改为发送短信验证码 */
	void clickSms();
}
