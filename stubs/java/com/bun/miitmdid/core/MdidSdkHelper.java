/*
 * Stand-in for the MIIT device-id SDK's MdidSdkHelper: the device's OAID is the system property
 * miit.oaid; without it the device is not supported and the OAID is null.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    /** 设备不支持（未设置miit.oaid） */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    /**
     * 同步回调listener；返回0表示支持，否则INIT_ERROR_DEVICE_NOSUPPORT
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = System.getProperty("miit.oaid");
        final boolean supported = oaid != null && !oaid.isEmpty();
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return supported ? oaid : null;
            }
        };
        if (listener != null) listener.OnSupport(supported, supplier);
        return supported ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
