/*
 * Runs one app start with an update announced three times. In the first round the APK is
 * downloaded and an install intent is raised. In the second the server stops offering the file,
 * and the dialog closes with a failure toast. In the third the file can't be written, and the same
 * toast follows. updateDialog tells each round's dialog from the previous one by identity. The
 * finally block withdraws the update and reloads the SDK so later tests start without one.
 */
package com.example.code_zhangshenzhi;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.R;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends HostTestBase {

    @Test
    public void announcedUpdateIsDownloadedAndInstalledOrToastsFailure() {
        // Where InnerSdkManager puts the APK: the app's own cache folder.
        File apk = new File(app.getCacheDir(), "updateAPK/app_sdjtest.apk");
        // The update is announced before the activity starts, so the first start-up already
        // reports it.
        server.announceUpdate("修复了登录问题");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        try {
            Dialog first = updateDialog(null);
            first.findViewById(R.id.btn_update).performClick();
            // Pressing update leaves init completed.
            assertTrue(main.initOk);
            // The download runs in the background, and the install intent appears only once it has
            // finished.
            waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The URI comes from the app's FileProvider, which is why the read grant is also
            // required.
            assertEquals("content://com.valrarex.jjdslm.fileprovider/updateAPK/app_sdjtest.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The saved file must hold all 64 KiB.
            assertEquals(64 * 1024, apk.length());

            // The next start-up announces it again, but the server no longer has the APK.
            InnerSdkManager.getInstance().reloadSdk();
            // Passing the first dialog makes the wait skip it and pick up the new one.
            Dialog second = updateDialog(first);
            // The update is withdrawn only after the dialog is shown, so the click finds nothing
            // to download.
            server.announceUpdate(null);
            second.findViewById(R.id.btn_update).performClick();
            waitUntil(() -> "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(second.isShowing());

            // Then it has it, but the APK can't be written.
            server.announceUpdate("修复了登录问题");
            // Replacing the file with a directory of the same name makes writing the APK fail.
            assertTrue(apk.delete() && apk.mkdir());
            // Clears the earlier failure toast so the wait below has to see a new one.
            ShadowToast.reset();
            InnerSdkManager.getInstance().reloadSdk();
            updateDialog(second).findViewById(R.id.btn_update).performClick();
            waitUntil(() -> "更新失败，下次更新".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            apk.delete();
            server.announceUpdate(null);
            InnerSdkManager.getInstance().reloadSdk();
            // Waits for the reloaded SDK to init, so the next test starts from a ready app.
            waitUntil(() -> main.initOk);
        }
    }

    /** Waits for an update dialog other than the one before and checks its text. */
    private static Dialog updateDialog(Dialog before) {
        // Comparing by identity tells a dialog shown again apart from the one already handled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复了登录问题", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        return dialog;
    }
}
