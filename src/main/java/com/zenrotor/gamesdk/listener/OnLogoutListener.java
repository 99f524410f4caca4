package com.zenrotor.gamesdk.listener;

/**
 * 登出结果；type 1 普通登出，2 切换账号，3 token 失效
 */
public interface OnLogoutListener {
    void logoutSuccess(int type, String code, String msg);

    void logoutError(int type, String code, String msg);
}
