package com.example.code_zhangshenzhi;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.game.sdk.R;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends HostTestBase {

    /** Where InnerSdkManager puts the APK; it creates only the last folder (File.mkdir). */
    private static final File SDCARD = new File("/sdcard"), APK = new File("/sdcard/updateAPK/app_sdjtest.apk");

    @Test
    public void announcedUpdateIsDownloadedAndInstalledOrToastsFailure() {
        // The device's storage: a build machine has no /sdcard (tests run as root here).
        boolean made = SDCARD.mkdir();
        server.announceUpdate("修复了登录问题");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        try {
            Dialog first = pressUpdate(null);
            waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(Uri.fromFile(APK), install.getData());
            assertEquals(64 * 1024, APK.length());

            // The next start-up announces it again; now the APK can't be written.
            assertTrue(APK.delete() && APK.mkdir());
            InnerSdkManager.getInstance().reloadSdk();
            pressUpdate(first);
            waitUntil(() -> "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            APK.delete();
            APK.getParentFile().delete();
            if (made) SDCARD.delete();
            server.announceUpdate(null);
            InnerSdkManager.getInstance().reloadSdk();
            waitUntil(() -> main.initOk);
        }
    }

    /** Waits for an update dialog other than the one before, checks its text and presses its button. */
    private static Dialog pressUpdate(Dialog before) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了登录问题", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        dialog.findViewById(R.id.btn_update).performClick();
        return dialog;
    }
}
