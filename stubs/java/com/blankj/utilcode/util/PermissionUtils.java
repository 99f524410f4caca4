/*
 * Stand-in for AndroidUtilCode's PermissionUtils: checks the grants of the asked permissions and
 * reports them on the main looper, after the caller's current step, as the permission screen would.
 */
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    private final List<String> permissions;
    private FullCallback callback;

    private PermissionUtils(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 全部已授予时回调onGranted，否则把未授予的交给onDenied
     */
    public void request() {
        // Never shows the system request dialog, unlike AndroidUtilCode, so a permission not yet
        // granted always ends in onDenied.
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (Utils.getApp().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (callback == null) return;
        final FullCallback cb = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (denied.isEmpty()) {
                cb.onGranted(new ArrayList<>(permissions));
            } else {
                // The denied-forever list is always empty here.
                cb.onDenied(new ArrayList<String>(), denied);
            }
        });
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
