/* Stand-in for Firebase Analytics: each event's name and parameters go to the Android log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * No validation or upload happens here; the library checks event and parameter names against
     * its limits and sends valid events to Firebase.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event=" + name + " params=" + format(params));
    }

    private static String format(Bundle b) {
        StringBuilder sb = new StringBuilder("{");
        if (b != null) {
            for (String key : b.keySet()) {
                if (sb.length() > 1) sb.append(", ");
                Object v = b.get(key);
                if (v instanceof Parcelable[]) {
                    Parcelable[] items = (Parcelable[]) v;
                    String[] parts = new String[items.length];
                    for (int i = 0; i < items.length; i++) {
                        parts[i] = items[i] instanceof Bundle ? format((Bundle) items[i]) : String.valueOf(items[i]);
                    }
                    v = Arrays.toString(parts);
                }
                sb.append(key).append('=').append(v);
            }
        }
        return sb.append('}').toString();
    }

    public static class Event {
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String APP_OPEN = "app_open";
        public static final String LEVEL_UP = "level_up";
        public static final String LOGIN = "login";
        public static final String PURCHASE = "purchase";
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEMS = "items";
        public static final String LEVEL = "level";
        public static final String METHOD = "method";
        public static final String VALUE = "value";
    }
}
