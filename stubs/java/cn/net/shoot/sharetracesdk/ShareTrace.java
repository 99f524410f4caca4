/*
 * Stand-in for the ShareTrace SDK: the install parameters are the system property
 * sharetrace.params (e.g. ddm=abc or uid=42); none gives AppData with empty data.
 */
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.util.Log;

public final class ShareTrace {

    private static Application app;

    private ShareTrace() {
    }

    public static void init(Application application) {
        app = application;
        Log.i("ShareTrace", "init " + application.getPackageName());
    }

    public static void getInstallTrace(ShareTraceInstallListener listener) {
        if (app == null) {
            listener.onError(-1, "ShareTrace not initialised");
            return;
        }
        String params = System.getProperty("sharetrace.params");
        listener.onInstall(new AppData(params == null ? "" : params));
    }
}
