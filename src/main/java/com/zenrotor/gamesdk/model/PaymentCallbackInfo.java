/*
 * Successful payment result holding a message and the amount as a float.
 */
package com.zenrotor.gamesdk.model;

/**
 * 支付成功信息
 */
public class PaymentCallbackInfo {
    public String msg;
    public float money;

    public PaymentCallbackInfo(String msg, float money) {
        this.msg = msg;
        this.money = money;
    }
}
