/* Stand-in for the Facebook SDK's FacebookSdk: initialised once the app activates it; loads the app settings for the manifest's app id. */
package com.facebook;

import android.content.Context;

import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;

public final class FacebookSdk {

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 读取清单中的应用id并加载其应用设置
     */
    public static void sdkInitialize(Context context) {
        FetchedAppSettingsManager.loadAppSettings(Utility.getMetadataApplicationId(context));
        initialized = true;
    }
}
