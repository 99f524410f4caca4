/*
 * Drives the login paths that the page's S9SDK bridge starts, on the app that HostTestBase sets
 * up. Each provider test opens the SDK login menu and clicks a provider button. It then feeds that
 * screen's result back to MainActivity through its shadow and compares the JavaScript evaluated in
 * the WebView. loginMenu runs the page call and builds the menu activity that was started.
 * notified builds the callback script the page should receive.
 */
package com.example.code_zhangshenzhi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.valrarex.jjdslm.R;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_FIRST_USER;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends HostTestBase {

    @Test
    public void pageAsksLoginBeforeAndAfterInit() {
        server.startUpFailures = Integer.MAX_VALUE; // start-up refused until the server recovers
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Waiting on the failure log makes sure the bridge calls below run while initOk is still
        // false.
        waitUntil(() -> logged("MainActivity", "初始化失败"));
        bridge().login();
        // A login before init must toast instead of opening the menu.
        assertEquals("初始化尚未完成，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // Calling init again retries start-up, and the server is then allowed to succeed.
        bridge().init();
        synchronized (server) {
            server.startUpFailures = 0;
        }
        waitUntil(() -> main.initOk);
        // A late successful init reloads the page exactly once.
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        // After init, the page's init call also opens the login menu, which must hold the Google
        // button.
        assertNotNull(loginMenu(bridge()::init).findViewById(R.id.btn_google_login));
    }

    @Test
    public void facebookLoginNotifiesPage() {
        startApp();
        loginMenu(bridge()::login).findViewById(R.id.btn_facebook_login).performClick();
        // The provider screen is started for a result from MainActivity, not from the menu
        // activity.
        IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
        // RESULT_OK with a token and user id notifies the page with that id and the fixed second
        // argument.
        shadowOf(main).receiveResult(screen.intent, RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_TOKEN, "EAAB1").putExtra(FacebookActivity.EXTRA_USER_ID, "10201"));
        assertEquals(notified("10201"), shadowOf(webView()).getLastEvaluatedJavascript());

        // Cancelled, but the player's earlier token is cached and unexpired.
        AccessToken.setCurrentAccessToken(new AccessToken("EAAB2", "app", "10302", new Date(System.currentTimeMillis() + 60000)));
        shadowOf(main).receiveResult(screen.intent, RESULT_CANCELED, null);
        assertEquals(notified("10302"), shadowOf(webView()).getLastEvaluatedJavascript());

        // RESULT_FIRST_USER is logged as an error. The page keeps the previous script and the
        // activity stays open.
        shadowOf(main).receiveResult(screen.intent, RESULT_FIRST_USER, null);
        assertTrue(logged("MainActivity", "登录错误"));
        assertEquals(notified("10302"), shadowOf(webView()).getLastEvaluatedJavascript());
        assertFalse(main.isFinishing());

        // Cancelled with an expired token: the game can't go on.
        AccessToken.setCurrentAccessToken(new AccessToken("EAAB3", "app", "10403", new Date(0)));
        // endsProcess blocks the System.exit call and reports whether it was requested.
        assertTrue(endsProcess(() -> shadowOf(main).receiveResult(screen.intent, RESULT_CANCELED, null)));
        // Clears the static token so that later tests don't inherit it.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void googleLoginNotifiesPageOrToastsFailure() {
        startApp();
        loginMenu(bridge()::login).findViewById(R.id.btn_google_login).performClick();
        IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        // Google sign-in is started with request code 1000.
        assertEquals(1000, screen.requestCode);
        assertEquals(SignInHubActivity.class.getName(), screen.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(screen.intent, RESULT_OK, new Intent().putExtra(SignInHubActivity.EXTRA_ID, "1087"));
        assertEquals(notified("1087"), shadowOf(webView()).getLastEvaluatedJavascript());
        // A cancelled Google result only toasts a failure. Unlike the Facebook case, nothing here
        // ends the process.
        shadowOf(main).receiveResult(screen.intent, RESULT_CANCELED, null);
        assertEquals("谷歌账号登录失败！", ShadowToast.getTextOfLatestToast());
    }

    /** The page's call opens the SDK's login menu (MasterActivity, action com.xdw.hs.login). */
    private Activity loginMenu(Runnable pageCall) {
        pageCall.run();
        // idle(0) still runs one pass of its do-while loop, so the menu start posted by the page
        // call has happened.
        idle(0);
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("com.xdw.hs.login", menu.getAction());
        // Building the menu from the started intent gives a live activity whose buttons can be
        // clicked.
        return Robolectric.buildActivity(MasterActivity.class, menu).setup().get();
    }

    private static String notified(String uid) {
        // Only the uid varies in these checks, and the second argument is always '2'.
        return "javascript:LoginServerLayer.prototype.loginNotifierS9SDK('" + uid + "','2')";
    }
}
