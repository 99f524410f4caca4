/*
 * Read-only update details that ZenroTorStartUp exposes through getUp_info. url and content only
 * carry meaning when up_status is 1.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 更新信息：up_status 为 1 时有更新，url 是 APK 地址，content 是更新说明
 */
public class UpInfo {
    private int up_status;
    private String url;
    private String content;

    public int getUp_status() {
        return up_status;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
