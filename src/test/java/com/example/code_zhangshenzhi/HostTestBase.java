package com.example.code_zhangshenzhi;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import com.game.sdk.config.AppConfig;
import com.valrarex.jjdslm.R;
import com.zenrotor.sdkmaster.https.HttpClientUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app for a test as the host does: the SDK server stand-in on this machine (one for the
 * JVM, since NetworkApi builds its base URL once), the app's settings pointed at it, the player's
 * device with Chrome and the app's signature, permissions granted unless a test refuses them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    protected static SdkServer server;
    protected Application app;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void setUpHost() throws IOException {
        if (server == null) {
            server = new SdkServer();
            AppConfig.HTTPS_SCHEME = "http://";
            AppConfig.API_PREFIX = "";
            AppConfig.DOMAIN = server.baseUrl().substring(7, server.baseUrl().length() - 1);
            AppConfig.PATH_SEPARATOR = "/";
        }
        server.toggle = 1;
        server.startUpFailures = 0;
        server.realNameRequired = false;
        server.announceUpdate(null);
        System.clearProperty("sharetrace.params");
        app = RuntimeEnvironment.getApplication();
        ComponentName tabs = new ComponentName("com.android.chrome", "CustomTabsService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tabs,
                new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
    }

    /** MainActivity through its lifecycle with permissions granted, waiting for SDK init. */
    protected MainActivity startApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        HttpClientUtils.getInstance().setPayUrl(server.payUrl());
        waitUntil(() -> main.initOk);
        return main;
    }

    protected WebView webView() {
        return main.findViewById(R.id.web_view);
    }

    protected JavaScript bridge() {
        return (JavaScript) shadowOf(webView()).getJavascriptInterface("S9SDK");
    }

    /** Runs the main looper until the condition holds, while background work goes on (5 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not reached in time");
            idle(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // the device's clock goes on with the host's, so delayed tasks come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    /** True once some log line of this tag contains the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Runs code that ends the process (System.exit), stopping the exit; true if it asked to exit. */
    @SuppressWarnings("removal")
    protected static boolean endsProcess(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            code.run();
            return false;
        } catch (SecurityException e) {
            return e.getMessage().startsWith("exit");
        } finally {
            System.setSecurityManager(before);
        }
    }
}
