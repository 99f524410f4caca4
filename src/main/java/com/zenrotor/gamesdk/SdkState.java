package com.zenrotor.gamesdk;

/**
 * SDK 的状态标志
 */
public class SdkState {
    /** 有一次登录在等待结果 */
    public static boolean loginPending;
    /** 已登录成功 */
    public static boolean loggedIn;
}
