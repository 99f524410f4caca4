/* Stand-in for the Facebook SDK's FetchedAppSettings: whether custom tabs are enabled for the app. */
package com.facebook.internal;

public final class FetchedAppSettings {

    private final boolean customTabsEnabled;

    FetchedAppSettings(boolean customTabsEnabled) {
        this.customTabsEnabled = customTabsEnabled;
    }

    public boolean getCustomTabsEnabled() {
        return customTabsEnabled;
    }
}
