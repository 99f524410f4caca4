/* Stand-in for the MIIT device-id SDK's JLibrary: its native loader; here it only logs the call. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        Log.i("JLibrary", "InitEntry " + context.getPackageName());
    }
}
