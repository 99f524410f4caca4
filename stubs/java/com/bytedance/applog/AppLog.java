/* Stand-in for ByteDance AppLog: logs what it is told (before init too). */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Nothing is stored or sent, unlike the SDK, which uploads events.
 */
public final class AppLog {

    static final String TAG = "AppLog";

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    public static void setHeaderInfo(HashMap<String, Object> info) {
        Log.i(TAG, "setHeaderInfo " + info);
    }
}
