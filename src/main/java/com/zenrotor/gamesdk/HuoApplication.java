/*
 * Application subclass that starts third-party SDKs at process start and holds static state other
 * classes read. attachBaseContext initialises JLibrary, then onCreate sets up logging and tracking
 * and asks MiitHelper for ids. Those ids arrive later through idsUpdater and are stored in oaid,
 * so getOaid returns null until that callback fires.
 */
package com.zenrotor.gamesdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.net.shoot.sharetracesdk.ShareTrace;

import com.bun.miitmdid.core.JLibrary;
import com.facebook.appevents.AppEventsLogger;
import com.zenrotor.sdkmaster.utils.InstallOpenBugFix;
import com.zenrotor.sdkmaster.utils.Logger;
import com.zenrotor.sdkmaster.utils.MiitHelper;

public class HuoApplication extends Application {

    /**
     * Starts true and changes only through the two setters below.
     */
    private static boolean enabled = true;
    private static String oaid;
    /**
     * Stays 0 until setEnabledWithCode runs, so getCode returns "0" before then.
     */
    private static int code;

    public static void setOaid(String oaid) {
        HuoApplication.oaid = oaid;
    }

    public static String getOaid() {
        return oaid;
    }

    /**
     * MiitHelper calls this back; each delivery overwrites the shared oaid that HttpClientUtils
     * reads.
     */
    private MiitHelper.AppIdsUpdater idsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String ids) {
            Log.e("++++++ids: ",ids);
            oaid = ids;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so JLibrary is initialised before getDeviceIds is called there; a
        // failure is only printed and startup continues.
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        InstallOpenBugFix.bugFix(this);

        Logger.init(this);

        ShareTrace.init(this);

        AppEventsLogger.activateApp(this);

        new MiitHelper(idsUpdater).getDeviceIds(getApplicationContext());
    }

    public static String getCode() {
        return String.valueOf(code);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        HuoApplication.enabled = enabled;
    }

    public static void setEnabledWithCode(boolean enabled, int code) {
        HuoApplication.enabled = enabled;
        HuoApplication.code = code;
    }
}
