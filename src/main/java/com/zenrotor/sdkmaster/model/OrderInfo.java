/*
 * Holds the preorder reply, the SDK order id and the pay token, and offers only getters, so
 * callers can read the values but not change them.
 */
package com.zenrotor.sdkmaster.model;

/**
 * preorder 的应答：SDK 订单号与支付 token
 */
public class OrderInfo {
    private String order_id;
    private String pay_token;

    public String getOrder_id() {
        return order_id;
    }

    public String getPay_token() {
        return pay_token;
    }
}
