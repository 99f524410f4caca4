/*
 * Gson-filled holder for a single url string. There is no setter.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 悬浮窗信息（登录时下发）
 */
public class FloatInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
