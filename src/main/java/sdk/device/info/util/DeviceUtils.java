/*
 * Reads device identifiers through the application's system services.
 */
package sdk.device.info.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备 IMEI；设备不给（无电话模块、无权限）时为空串，不会是 null
     */
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager, a null IMEI and a SecurityException from a missing
        // permission all end in the empty string.
        try {
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
