/*
 * Persists failure lines in one SharedPreferences string, each ending in a newline, plus a pending
 * flag. append raises the flag, read returns the text, clear deletes the text, and resetPending
 * lowers the flag.
 */
package sdk.core.ui.common.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 失败事件的日志（SharedPreferences，一行一条）。有新日志时置 pending，下次启动时据此上报。
 */
public class ErrorLogStore {

    private static final String KEY_LOG = "log";
    private static final String KEY_PENDING = "pending";
    private static final ErrorLogStore INSTANCE = new ErrorLogStore();

    public static ErrorLogStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("sdk_error_log", Context.MODE_PRIVATE);
    }

    /**
     * 追加一条日志并置 pending
     */
    public synchronized void append(String line) {
        // Reading and rewriting the whole log happen in one synchronized call, so two appends
        // cannot drop each other's line. commit writes synchronously before returning.
        String log = prefs().getString(KEY_LOG, "");
        prefs().edit().putString(KEY_LOG, log + line + "\n").putBoolean(KEY_PENDING, true).commit();
    }

    /**
     * 全部日志，没有时为空串
     */
    public synchronized String read() {
        return prefs().getString(KEY_LOG, "");
    }

    public synchronized void clear() {
        // Leaves the pending flag untouched; only resetPending lowers it.
        prefs().edit().remove(KEY_LOG).commit();
    }

    public boolean hasPending() {
        return prefs().getBoolean(KEY_PENDING, false);
    }

    public void resetPending() {
        prefs().edit().putBoolean(KEY_PENDING, false).commit();
    }
}
