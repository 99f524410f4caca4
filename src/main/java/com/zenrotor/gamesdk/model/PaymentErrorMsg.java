/*
 * Failed payment result holding an integer code, a message and the float amount involved.
 */
package com.zenrotor.gamesdk.model;

/**
 * 支付失败信息
 */
public class PaymentErrorMsg {
    public int code;
    public String msg;
    public float money;

    public PaymentErrorMsg(int code, String msg, float money) {
        this.code = code;
        this.msg = msg;
        this.money = money;
    }
}
