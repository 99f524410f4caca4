/* Stand-in for AndroidUtilCode's LogUtils: writes its arguments to the Android log while the switch is on. */
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    /**
     * Fixed tag, arguments joined by spaces; AndroidUtilCode tags by calling class and frames
     * messages.
     */
    private static final String TAG = "LogUtils";
    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void e(Object... contents) {
        if (CONFIG.logSwitch) Log.e(TAG, join(contents));
    }

    public static void d(Object... contents) {
        if (CONFIG.logSwitch) Log.d(TAG, join(contents));
    }

    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }

    public static final class Config {
        private boolean logSwitch = true;

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }
}
