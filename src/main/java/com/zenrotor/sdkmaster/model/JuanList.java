/*
 * Wraps the coupon list. getList returns null if the response has no list.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

/**
 * 优惠券列表
 */
public class JuanList {
    private List<JuanDetails> list;

    public List<JuanDetails> getList() {
        return list;
    }
}
