/* Stand-in for AndroidUtilCode's ActivityUtils: asks the package manager whether an activity exists. */
package com.blankj.utilcode.util;

import android.content.Intent;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isActivityExists(String pkg, String cls) {
        Intent intent = new Intent();
        intent.setClassName(pkg, cls);
        return Utils.getApp().getPackageManager().resolveActivity(intent, 0) != null;
    }
}
