/*
 * Callback pair through which SdkNative.startUp reports success, or a failure with a code and
 * message.
 */
package com.game.sdk.so;

/**
 * SDK 启动（读取配置）的结果
 */
public interface NativeStartUpListener {
    void onStartUpSuccess();

    void onStartUpFailure(int errorCode, String errorMsg);
}
