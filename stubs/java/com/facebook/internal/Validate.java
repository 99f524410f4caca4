/* Stand-in for the Facebook SDK's Validate: checks that fb<appId>://authorize resolves to CustomTabActivity. */
package com.facebook.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.CustomTabActivity;

import java.util.List;

public final class Validate {

    private Validate() {
    }

    public static boolean hasCustomTabRedirectActivity(Context context) {
        String appId = Utility.getMetadataApplicationId(context);
        if (appId == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb" + appId + "://authorize"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (infos == null) return false;
        for (ResolveInfo info : infos) {
            if (CustomTabActivity.class.getName().equals(info.activityInfo.name)
                    && context.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
