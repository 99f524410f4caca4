/*
 * Read-only Gson model of a notice with a title and content.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 公告（登录、登出时下发）
 */
public class Notice {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
