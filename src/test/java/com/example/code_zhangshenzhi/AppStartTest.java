/*
 * Robolectric tests of the game's start-up. MainActivity loads the game page into a WebView, asks
 * for permissions, and initialises against the test server's startUp endpoint, with retries and a
 * one-time re-init. It also passes install-trace parameters on and handles back, pause, resume and
 * destroy. Tests count server posts before acting, so requests from earlier tests do not matter.
 */
package com.example.code_zhangshenzhi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.account.store.AccountStore;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends HostTestBase {

    /** The player's device reports an OAID (read when the application starts). */
    @BeforeClass
    public static void deviceWithOaid() {
        // Set before any test in the class, so the OAID is already present when the application
        // starts; HuoApplication.getOaid is then expected to return it.
        System.setProperty("miit.oaid", "oaid-7");
    }

    @AfterClass
    public static void noOaid() {
        // Cleared afterwards, so later test classes run with no OAID.
        System.clearProperty("miit.oaid");
    }

    @Test
    public void appStartsLoadsPageAndInitsAgainstServer() {
        int before = server.received("startUp").size();
        startApp();
        // The game page's WebView is visible and has loaded the game's index page.
        assertEquals(View.VISIBLE, webView().getVisibility());
        assertEquals("https://cdn.example/code_zhanshenzhi_haiwai/index_code_zhanshenzhi_haiwai.html",
                shadowOf(webView()).getLastLoadedUrl());
        assertNotNull(bridge());
        assertEquals("10086", server.received("startUp").get(before).params.get("app_id"));
        // No reloads: a successful start loads the page exactly once.
        assertEquals(0, shadowOf(webView()).getReloadInvocations());
        assertTrue(logged("JLibrary", "InitEntry") && logged("ShareTrace", "init") && logged("AppEventsLogger", "activateApp"));
        assertEquals("oaid-7", HuoApplication.getOaid());
        // Window setup: content extends into the display cutout, the screen stays on, and the
        // decor view carries the expected system UI flags.
        WindowManager.LayoutParams window = main.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(1280, main.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void launcherOpenedAgainOverRunningTaskCloses() {
        // A second MainActivity started with a launcher intent, while it is not its task's root,
        // must already be finishing once onCreate returns.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(again.get()).setIsTaskRoot(false);
        assertTrue(again.create().get().isFinishing());
    }

    @Test
    public void refusedPermissionsAskToExitUntilConfirmed() {
        // Built without granting permissions, so start-up stops at the exit question.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏须权限，您拒绝了，是否退出", message(first));
        // Cancelling does not let start-up continue. A new dialog with the same question appears,
        // and no bridge exists yet.
        first.getButton(BUTTON_NEGATIVE).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("游戏须权限，您拒绝了，是否退出", message(again));
        assertNull(bridge());
        // Only confirming finishes the activity.
        again.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedInitIsRetriedUntilServerAnswers() {
        int before = server.received("startUp").size();
        // The server fails the first startUp with code 500.
        server.startUpFailures = 1;
        // Permissions are granted up front, so start-up goes straight to init without the
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> logged("MainActivity", "初始化失败code=500"));
        // Still only one post after 500 ms of idling shows that the retry waits longer than that.
        idle(500);
        assertEquals("retried after a pause", before + 1, server.received("startUp").size());
        waitUntil(() -> main.initOk);
        // Success comes after exactly one retry, two posts in all. Then billing, Facebook,
        // attribution and analytics start.
        assertEquals(before + 2, server.received("startUp").size());
        assertTrue(logged("PayDiamondActivity", "谷歌支付链接成功") && logged("FacebookSdkManager", "isFacebook:true")
                && logged("AppsFlyerLib", "start") && logged("FirebaseAnalytics", "app_open"));
    }

    @Test
    public void toggleTwoReinitsOnce() {
        int before = server.received("startUp").size();
        // Every startUp reply now asks for a re-init, yet only one extra startUp follows; 300 ms
        // more of idling brings no third.
        server.toggle = 2;
        startApp();
        waitUntil(() -> server.received("startUp").size() == before + 2);
        idle(300);
        assertEquals(before + 2, server.received("startUp").size());
    }

    @Test
    public void installTraceDdmGoesWithRoleAndUidSavesAccount() {
        // Install-trace parameters come from this system property. The ddm value must ride along
        // with the next role upload.
        System.setProperty("sharetrace.params", "ddm=t1ddm");
        startApp();
        int roles = server.received("upRole").size();
        bridge().submitGameData("{\"roleID\":\"r7\",\"roleName\":\"Ann\",\"serverName\":\"S1\",\"roleLevel\":3,\"serverid\":\"1\",\"event\":2}");
        waitUntil(() -> server.received("upRole").size() > roles);
        assertEquals("t1ddm", server.received("upRole").get(roles).params.get("ddm"));

        User[] account = new User[1];
        // reGoneUser yields a user from the server, whose uid is then passed as an install-trace
        // parameter.
        InnerSdkManager.getInstance().reGoneUser(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                account[0] = user;
            }
        });
        waitUntil(() -> account[0] != null);
        System.setProperty("sharetrace.params", "uid=" + account[0].uid);
        startApp();
        // Starting again with uid set to that user's uid must store the account under its username
        // in AccountStore.
        waitUntil(() -> AccountStore.getInstance(app).contains(account[0].username));
    }

    @Test
    public void backAsksToExitAndConfirmFinishes() {
        startApp();
        // Back raises the exit question.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", message(dialog));
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle(50);
        // Cancel raises no new dialog, and the activity keeps running.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second back builds a new dialog rather than reusing the first.
        assertNotSame(dialog, again);
        again.getButton(BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifecycleReachesPageAndSdkAndDestroyEndsProcess() {
        startApp();
        // AppLog is initialised so that its pause and resume hooks can be checked.
        InnerSdkManager.getInstance().initAppLog(main, "1", "googleplay");
        idle(20);
        WebView page = webView();
        // Pausing and resuming the activity are passed on to both the WebView and AppLog.
        controller.pause();
        assertTrue(shadowOf(page).wasOnPauseCalled() && logged("AppLog", "onPause"));
        controller.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled() && logged("AppLog", "onResume"));
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Destroying with the exit dialog still open must end the process, destroy the WebView and
        // close the dialog.
        assertTrue(endsProcess(() -> controller.pause().stop().destroy()));
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertFalse(exit.isShowing());
    }

    private static String message(Dialog dialog) {
        // Reads the dialog text from the standard android.R.id.message view that AlertDialog uses.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
