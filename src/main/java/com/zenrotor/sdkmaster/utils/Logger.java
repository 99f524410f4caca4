/*
 * Static logging helper. init stores the application context of the Context it is given, so an
 * Activity passed in is not held, and e writes at error level.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.util.Log;

/**
 * SDK 日志：init 记下应用 Context；e() 输出到 android.util.Log。
 */
public class Logger {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
