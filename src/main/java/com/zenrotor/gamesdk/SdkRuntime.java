/*
 * Singleton whose reset clears both login flags in SdkState and the user token, OAuth list and
 * role JSON in SdkGlobals, so a reloaded SDK starts not logged in.
 */
package com.zenrotor.gamesdk;

import sdk.core.data.SdkGlobals;

/**
 * 一次 SDK 启动所持有的数据；reset() 在重新加载 SDK 时清空。
 */
public class SdkRuntime {

    private static final SdkRuntime INSTANCE = new SdkRuntime();

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    public void reset() {
        SdkState.loginPending = false;
        SdkState.loggedIn = false;
        SdkGlobals.userToken = null;
        SdkGlobals.oauthList = null;
        SdkGlobals.roleInfoJson = null;
    }
}
