/*
 * Carries the payPage reply to the pay page as a Serializable intent extra. It has only getters,
 * and a cp_id of 0 means no coupon is attached.
 */
package com.zenrotor.sdkmaster.model;

import java.io.Serializable;

/**
 * payPage 的应答，作为 intent extra 交给支付页；cp_id 不为 0 时有优惠券
 */
public class PayPageResultBean implements Serializable {
    private String order_id;
    private String product_name;
    private float product_price;
    private int cp_id;

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public float getProduct_price() {
        return product_price;
    }

    public int getCp_id() {
        return cp_id;
    }
}
