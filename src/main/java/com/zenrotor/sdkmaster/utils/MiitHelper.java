/*
 * Requests the device OAID asynchronously. getDeviceIds starts the mdid SDK with this object as
 * its listener, and OnSupport later forwards a non-empty OAID to the updater.
 */
package com.zenrotor.sdkmaster.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 通过移动安全联盟 SDK 取设备 OAID，取到非空值时交给 AppIdsUpdater。
 */
public class MiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final AppIdsUpdater updater;

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // With no supplier or an empty OAID, the updater is never called, so the caller gets no
        // callback at all.
        if (supplier == null) return;
        // The OAID is read whatever isSupport reports.
        String oaid = supplier.getOAID();
        if (!TextUtils.isEmpty(oaid)) updater.OnIdsAvalid(oaid);
    }
}
