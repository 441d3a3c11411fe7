/*
 * Both methods take the same RolecallBack type, so either one gets the code and message.
 */
package com.game.sdk.domain;

/**
 * 提交角色信息的监听，code 为 0 时 onSuccess，其他为 onError
 */
public interface onRoleListener {

	void onSuccess(RolecallBack rolecallBack);

	void onError(RolecallBack rolecallBack);
}
