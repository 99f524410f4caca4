/*
 * Read-only startUp reply, with getters for the heartbeat interval, the user token, the allowed
 * third-party logins, the nested UpInfo and the toggle.
 */
package com.zenrotor.sdkmaster.model;

import java.util.List;

/**
 * startUp 的应答：心跳间隔、用户 token、可用的第三方登录、更新信息、开关
 */
public class ZenroTorStartUp {
    private int hb_time;
    private String user_token;
    private List<String> oauth_list;
    private UpInfo up_info;
    /** 2 表示需要重新初始化一次 */
    private int toggle;

    public int getHb_time() {
        return hb_time;
    }

    public String getUser_token() {
        return user_token;
    }

    /**
     * Returns the list object itself, not a copy, so changes made through it affect this reply.
     */
    public List<String> getOauth_list() {
        return oauth_list;
    }

    public UpInfo getUp_info() {
        return up_info;
    }

    public int getToggle() {
        return toggle;
    }
}
