/* Stand-in for the Facebook SDK's AppEventsLogger: activation initialises the SDK; each event, value and parameters go to the Android log. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored here, unlike the Facebook SDK, which builds the logger for that
        // context's application.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "event=" + eventName + " params=" + format(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i(TAG, "event=" + eventName + " value=" + valueToSum + " params=" + format(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, "event=fb_mobile_purchase value=" + purchaseAmount + " currency=" + currency);
    }

    private static String format(Bundle b) {
        StringBuilder sb = new StringBuilder("{");
        if (b != null) {
            for (String key : b.keySet()) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(key).append('=').append(b.get(key));
            }
        }
        return sb.append('}').toString();
    }
}
