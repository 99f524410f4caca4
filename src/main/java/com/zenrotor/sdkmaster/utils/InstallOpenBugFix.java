/*
 * Registers an application-wide lifecycle callback. It finishes any launcher-started activity that
 * is created while another activity is already the root of its task, so a second copy never stacks
 * on a running game.
 */
package com.zenrotor.sdkmaster.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * 安装器或桌面再次打开已在运行的应用时，新建的启动页不是任务根，直接关闭，避免叠出第二份。
 */
public class InstallOpenBugFix {

    public static void bugFix(Application application) {
        // Only activities created after this call are checked, so it takes effect only if it runs
        // before the launcher activity starts.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                // All four checks must hold. Activities opened with other actions or without the
                // LAUNCHER category are left alone, and so is the first launch, which is its
                // task's root.
                if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                        && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    activity.finish();
                }
            }

            // The remaining lifecycle hooks are required by the interface and left empty.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
