/*
 * Status and order are set only by the constructor and have no setters, so a result cannot change
 * after it is built; toString prints both for logs.
 */
package com.game.sdk.domain;

/**
 * 支付结果，status 取 OnPayStatusChanged 中的常量
 */
public class PayResult {

	private int status;
	private String order;

	public PayResult(int status, String order) {
		this.status = status;
		this.order = order;
	}

	public int getStatus() {
		return status;
	}

	public String getOrder() {
		return order;
	}

	@Override
	public String toString() {
		return "PayResult{" +
				"status=" + status +
				", order='" + order + '\'' +
				'}';
	}
}
