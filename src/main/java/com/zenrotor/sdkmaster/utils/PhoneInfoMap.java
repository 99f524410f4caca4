/*
 * Stateless singleton that gathers device and app details from the application returned by
 * Utils.getApp into a new string map on every call.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息：机型、品牌、系统版本、屏幕尺寸、包名、版本名。
 */
public class PhoneInfoMap {

    private static final PhoneInfoMap INSTANCE = new PhoneInfoMap();

    public static PhoneInfoMap getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getPhoneInfo() {
        Context context = Utils.getApp();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A new HashMap is built per call, so callers may change the result freely; its key order
        // is unspecified.
        Map<String, String> info = new HashMap<>();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        // Pixel size in the current orientation, in the form width x height, e.g. "1080x2340".
        info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        info.put("package", context.getPackageName());
        try {
            // versionName of this app's own package. If the lookup fails, the key is still present
            // with an empty string.
            info.put("version_name", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.put("version_name", "");
        }
        return info;
    }
}
