/*
 * Callback interface for payment outcomes. onPayStatusChanged receives a PayResult, and the
 * constants 0 to 5 name the status codes defined alongside it, from about-to-finish through
 * success, failure, cancel, error and other.
 */
package com.game.sdk.domain;

public interface OnPayStatusChanged {

    /**
     * 支付即将完成错误
     */
    public static final int PAY_JUST_FINISHED = 0;
    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 1;
    /**
     * 支付失败
     */
    public static final int PAY_FAIL = 2;
    /**
     * 取消支付
     */
    public static final int PAY_CANCEL = 3;
    /**
     * 支付错误
     */
    public static final int PAY_ERROR = 4;
    /**
     * 其他状态
     */
    public static final int PAY_OTHER = 5;
    public void onPayStatusChanged(PayResult payResult);
}
