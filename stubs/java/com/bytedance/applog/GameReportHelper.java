/* Stand-in for ByteDance AppLog's GameReportHelper: logs the events it is told. */
package com.bytedance.applog;

import android.util.Log;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "onEventRegister method=" + method + " success=" + isSuccess);
    }
}
