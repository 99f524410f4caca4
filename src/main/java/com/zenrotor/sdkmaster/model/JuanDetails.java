/*
 * Read-only Gson model of one coupon with an integer id, a title and a float price.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 优惠券
 */
public class JuanDetails {
    private int id;
    private String title;
    private float price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }
}
