/*
 * Reads five required manifest meta-data values at start-up and keeps them in a static Bundle that
 * getAppId reads later. startUp fills a fresh Bundle and publishes it only after every key is
 * found, so a failed start leaves any earlier config in place. clearConfig drops the Bundle, and
 * getAppId cannot work again until startUp succeeds.
 */
package com.game.sdk.so;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.game.sdk.config.AppConfig;

/**
 * SDK 启动：从 manifest 的 meta-data 读取 APP_ID、APP_KEY、CLIENT_ID、CLIENT_KEY、HS_AGENT 并保存。
 * getAppId() 给出 app id，clearConfig() 丢弃启动时保存的配置。
 */
public class SdkNative {

    public static final int ERROR_CONFIG = -2;

    private static Bundle config;

    /**
     * 读取配置；缺少任何一项时报告失败
     */
    public static void startUp(Context context, NativeStartUpListener listener) {
        String[] keys = {AppConfig.KEY_APP_ID, AppConfig.KEY_APP_KEY, AppConfig.KEY_CLIENT_ID,
                AppConfig.KEY_CLIENT_KEY, AppConfig.KEY_HS_AGENT};
        Bundle read = new Bundle();
        for (String key : keys) {
            String value = meta(context, key);
            // The first missing or empty key ends the loop and is reported with ERROR_CONFIG.
            // Later keys are not checked, and config is not assigned.
            if (value == null || value.length() == 0) {
                listener.onStartUpFailure(ERROR_CONFIG, "缺少配置 " + key);
                return;
            }
            read.putString(key, value);
        }
        config = read;
        listener.onStartUpSuccess();
    }

    /**
     * app id（启动成功后可用）
     */
    public static int getAppId(Context context) {
        // Throws NullPointerException before a successful startUp or after clearConfig. Throws
        // NumberFormatException if the APP_ID value is not an integer.
        return Integer.parseInt(config.getString(AppConfig.KEY_APP_ID));
    }

    /**
     * 丢弃启动时保存的配置，以便重新初始化
     */
    public static void clearConfig(Context context) {
        config = null;
    }

    /**
     * 应用 meta-data 中 key 的值，没有时为 null
     */
    public static String meta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // toString turns numeric meta-data values, which Android stores as numbers, back into
            // strings.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
