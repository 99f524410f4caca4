/*
 * Reads and writes string values by key in a private SharedPreferences file. get returns the
 * literal "0" for a key that was never stored, and put writes asynchronously.
 */
package com.game.sdk.common.store;

import android.content.Context;

/**
 * 本机生成的设备 id（SharedPreferences）。没有时返回字面量 "0"。
 */
public class DeviceIdStore {

    private static final String PREFS = "sdk_device_id";

    public static String get(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "0");
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
