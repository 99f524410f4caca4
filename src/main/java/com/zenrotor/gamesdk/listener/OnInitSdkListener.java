/*
 * Init outcome callbacks, each carrying a string code and a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * SDK 初始化结果
 */
public interface OnInitSdkListener {
    void initSuccess(String code, String msg);

    void initError(String code, String msg);
}
