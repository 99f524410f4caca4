/*
 * Keeps one process-wide user token in a static field. A null or empty token counts as logged out,
 * and clear sets it back to null.
 */
package com.game.sdk.account;

/**
 * 当前登录状态：登录成功后保存 user token，登出时清除
 */
public class LoginState {

    private static String userToken;

    public static void setUserToken(String token) {
        userToken = token;
    }

    public static boolean isLoggedIn() {
        return userToken != null && userToken.length() > 0;
    }

    public static void clear() {
        userToken = null;
    }
}
