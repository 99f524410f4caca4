/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib: logs init and start, and keeps a generated UID
 * for the install in SharedPreferences.
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Random;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is never called, unlike the SDK, which reports conversion data to it.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    /**
     * Only logs; nothing is sent.
     */
    public void start(Context context) {
        Log.i(TAG, "start devKey=" + devKey + " uid=" + getAppsFlyerUID(context));
    }

    /**
     * 首次调用时生成（毫秒时间-随机数），之后从SharedPreferences读取
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = sp.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            sp.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }
}
