/*
 * Times SDK events by name. start stores the start time and data; finish removes them, logs the
 * outcome and cost, and on failure appends one line to ErrorLogStore. finishWithCallback also
 * calls a callback on success.
 */
package sdk.core.data.event;

import android.util.Log;

import com.zenrotor.sdkmaster.https.BaseServerCallback;

import java.util.HashMap;
import java.util.Map;

import sdk.core.ui.common.log.ErrorLogStore;

/**
 * SDK 事件（初始化、登录、登出、支付）的开始与结束；失败的事件交给 ErrorLogStore 保存，下次启动时上报。
 */
public class EventTracker {

    public static final String EVENT_INIT = "init";
    public static final String EVENT_LOGIN = "login";
    public static final String EVENT_LOGOUT = "logout";
    public static final String EVENT_PAY = "pay";

    private static final EventTracker INSTANCE = new EventTracker();

    /** 进行中的事件：名称 -> {开始时间, 开始时的数据} */
    private final Map<String, Object[]> started = new HashMap<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Starting an event that is already running replaces its time and data, so only the latest
     * start counts.
     */
    public synchronized void start(String event, String data) {
        started.put(event, new Object[]{System.currentTimeMillis(), data});
    }

    public synchronized void finish(String event, boolean success, String msg) {
        Object[] start = started.remove(event);
        // cost is -1 when finish comes without a matching start. For example, an event started at
        // 1000 ms and finished at 1250 ms gives 250.
        long cost = start == null ? -1 : System.currentTimeMillis() - (Long) start[0];
        Log.d("EventTracker", event + " success=" + success + " cost=" + cost + " msg=" + msg);
        if (!success) {
            // Failure lines read event|now|cost|startData|msg, with startData written as null when
            // there was no start.
            ErrorLogStore.getInstance().append(event + "|" + System.currentTimeMillis() + "|" + cost
                    + "|" + (start == null ? null : start[1]) + "|" + msg);
        }
    }

    /**
     * 结束事件，成功时再回调 callback.onSuccess
     */
    @SuppressWarnings("unchecked")
    public void finishWithCallback(String event, boolean success, String msg, BaseServerCallback callback) {
        finish(event, success, msg);
        if (success && callback != null) {
            // On success the callback receives null for both data and message, so it gets no
            // result object.
            callback.onSuccess(null, null);
        }
    }
}
