/*
 * Holds one order-query result and offers only getters. @SerializedName maps the snake_case keys
 * cp_status, product_name, product_id and real_amount onto camelCase fields, while status and
 * payway bind by their own field names.
 */
package com.zenrotor.sdkmaster.model;

import com.google.gson.annotations.SerializedName;

/**
 * 订单查询结果：status 为 "2" 已支付，cp_status 为 "2" 已通知游戏
 */
public class QueryOrder {
    private String status;
    @SerializedName("cp_status")
    private String cpStatus;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_id")
    private String productId;
    private String payway;
    @SerializedName("real_amount")
    private float realAmount;

    public String getStatus() {
        return status;
    }

    public String getCpStatus() {
        return cpStatus;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayway() {
        return payway;
    }

    public float getRealAmount() {
        return realAmount;
    }
}
