/* Stand-in for the Facebook SDK's FetchedAppSettingsManager: settings exist only for app ids that were loaded at activation. */
package com.facebook.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FetchedAppSettingsManager {

    private static final Map<String, FetchedAppSettings> SETTINGS = new ConcurrentHashMap<>();

    private FetchedAppSettingsManager() {
    }

    /**
     * 激活时加载应用设置（启用自定义选项卡）；没有应用id时不加载
     */
    public static void loadAppSettings(String applicationId) {
        if (applicationId != null) {
            SETTINGS.put(applicationId, new FetchedAppSettings(true));
        }
    }

    public static FetchedAppSettings getAppSettingsWithoutQuery(String applicationId) {
        return applicationId == null ? null : SETTINGS.get(applicationId);
    }
}
