/*
 * Game-facing start-up entry. It logs the mode and reInit values, then passes only the context and
 * listener to SdkNative.startUp, so neither value changes what happens.
 */
package com.game.sdk;

import android.content.Context;
import android.util.Log;

import com.game.sdk.so.NativeStartUpListener;
import com.game.sdk.so.SdkNative;

/**
 * SDK 启动入口
 */
public class SdkNativeApi {

    /**
     * @param mode   调用方的启动方式（只记日志）
     * @param reInit 是否为服务器要求的重新初始化
     */
    public static void startUp(Context context, int mode, boolean reInit, NativeStartUpListener listener) {
        Log.d("SdkNativeApi", "startUp mode=" + mode + " reInit=" + reInit);
        SdkNative.startUp(context, listener);
    }
}
