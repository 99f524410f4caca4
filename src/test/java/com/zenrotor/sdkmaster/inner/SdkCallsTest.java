/*
 * Exercises InnerSdkManager's public calls against the local server once MainActivity has started.
 * It checks server records, stored state, started screens, toasts and tracker logs. Answer turns a
 * BaseServerCallback into a value the test can wait for. login repeats the login screen's two
 * steps, and started scans every started activity for one screen. pay waits out the manager's
 * repeat guard first. The manager is a singleton, so login and other state carry between calls
 * within a test.
 */
package com.zenrotor.sdkmaster.inner;

import android.content.Intent;
import android.view.View;

import com.example.code_zhangshenzhi.HostTestBase;
import com.game.sdk.R;
import com.game.sdk.account.LoginState;
import com.game.sdk.account.store.AccountStore;
import com.game.sdk.common.store.DeviceIdStore;
import com.google.gson.Gson;
import com.zenrotor.gamesdk.HuoApplication;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.PangolinSDKVideo;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.activity.CsjRewardVideoActivity;
import com.zenrotor.sdkmaster.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkmaster.ui.activity.MasterActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import sdk.core.data.event.LogoutEvent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** InnerSdkManager's public calls as the SDK's own screens make them, against the server stand-in. */
public class SdkCallsTest extends HostTestBase {

    /**
     * Tests either rename the cp_order_id key in this JSON or replace it whole to reach the
     * refusal paths.
     */
    private static final String ORDER = "{\"cp_order_id\":\"cp1\",\"product_id\":\"t3_gem\",\"product_name\":\"Gem\",\"product_price\":6.0}";
    private final InnerSdkManager sdk = InnerSdkManager.getInstance();
    /**
     * Set by onLogout, but only while the test is registered on the EventBus.
     */
    private LogoutEvent logoutEvent;

    /** What a server call answered: {data, msg} or {code, msg}. */
    private static class Answer<T> extends BaseServerCallback<T> {
        /**
         * The field is volatile because the callback may write it from a thread other than the one
         * that polls it.
         */
        volatile Object[] got;

        @Override
        public void onSuccess(T data, String msg) {
            got = new Object[]{data, msg};
        }

        @Override
        protected void onError(int code, String msg) {
            got = new Object[]{code, msg};
        }

        /**
         * Fails the test if no answer arrives within waitUntil's five seconds.
         */
        Object[] await() {
            waitUntil(() -> got != null);
            return got;
        }
    }

    /** Logs in as the login screen does: loginWithMem, then onLoginSuccess with the server's user. */
    private User login(String name) {
        Mem mem = new Mem();
        mem.username = name;
        mem.password = "pw";
        Answer<User> answer = new Answer<>();
        sdk.loginWithMem(mem, answer);
        // Slot 0 holds the User on success. After an error it would hold the code, and this cast
        // would fail.
        User user = (User) answer.await()[0];
        // The second step reuses the fast_login_token from the first, and the idle lets the work
        // it posts run.
        sdk.onLoginSuccess(name, "pw", user.fast_login_token, user, new Answer<>());
        idle(20);
        return user;
    }

    private Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains every started intent, so stale ones from earlier steps can't satisfy a later
            // wait. The last match wins.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** InnerSdkManager.pay, past its 300 ms repeat guard. */
    private void pay(String json) {
        // Waiting 310 ms clears the 300 ms guard left by any previous pay call.
        idle(310);
        sdk.pay(main, json);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logoutEvent = event;
    }

    @Test
    public void memAndSmsLoginSaveAccountAndReachPageOrRealNamePage() {
        startApp();
        User user = login("t3mem");
        String script = shadowOf(webView()).getLastEvaluatedJavascript();
        // The page is told the member id that the server issued.
        assertTrue(script, script.contains("loginNotifierS9SDK('" + user.mem_id + "'"));
        assertTrue(AccountStore.getInstance(app).contains("t3mem"));
        Answer<Object> sent = new Answer<>();
        sdk.sendSms(new Sms("13800000003", null), sent);
        sent.await();
        Answer<User> sms = new Answer<>();
        // smsCode reads the code the server issued for that number, so the SMS login can succeed.
        sdk.loginWithSms(new Sms("13800000003", server.smsCode("13800000003")), sms);
        assertEquals("13800000003", ((User) sms.await()[0]).username);

        // With real name required, login opens the user's url in FloatMenuWebActivity. The page's
        // last script stays unchanged.
        server.realNameRequired = true;
        User real = login("t3real");
        assertEquals(real.url, started(FloatMenuWebActivity.class).getStringExtra("url"));
        assertEquals(script, shadowOf(webView()).getLastEvaluatedJavascript());
        assertTrue(AccountStore.getInstance(app).contains("t3real"));
    }

    @Test
    public void payPageShowsCouponAndUnpaidOrderReachesAppAsError() {
        startApp();
        login("t3pay");
        main.openPay(new Gson().fromJson(ORDER, CustomPayParam.class)); // the app's pay listener; SKU unknown to Play
        // Coupon 77 exists only during the first pay, and finally removes it so that later pays
        // and tests see none.
        server.coupons.put(77, new Object[]{"t3券", 1.5f});
        Intent page;
        try {
            pay(ORDER);
            page = started(MasterActivity.class);
        } finally {
            server.coupons.remove(77);
        }
        assertEquals("com.xdw.hs.pay", page.getAction());
        assertEquals(77, page.getIntExtra("cp_id", 0));
        assertEquals("t3券", page.getStringExtra("title"));
        pay(ORDER);
        page = started(MasterActivity.class);
        // Without a coupon, the pay page gets cp_id 0.
        assertEquals(0, page.getIntExtra("cp_id", -1));
        MasterActivity shown = Robolectric.buildActivity(MasterActivity.class, page).setup().get();
        shown.findViewById(R.id.btn_pay).performClick();
        // The SKU is unknown to Play, so the pay ends unfinished and the page closes itself with a
        // toast.
        waitUntil(shown::isFinishing);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutCleanupReloadsPageAndPostsEventAndType2OpensLoginMenu() {
        startApp();
        login("t3out");
        int logouts = server.received("logout").size();
        int reloads = shadowOf(webView()).getReloadInvocations();
        // The test is registered only around the cleanup, so it catches just this logout event and
        // is never left subscribed.
        EventBus.getDefault().register(this);
        try {
            sdk.onLogoutCleanup();
            waitUntil(() -> shadowOf(webView()).getReloadInvocations() > reloads);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(logoutEvent != null);
        assertEquals(logouts + 1, server.received("logout").size());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginState.isLoggedIn());
        login("t3out");
        // logout2 with type 2 opens the login menu with the logout flag set.
        sdk.logout2(2);
        Intent menu = started(MasterActivity.class);
        assertEquals("com.xdw.hs.login", menu.getAction());
        assertTrue(menu.getBooleanExtra("com.xdw.hs.logout", false));
    }

    @Test
    public void toolBarShowsServerTipsAndOpensUserCenter() {
        startApp();
        User user = login("t3bar");
        // Two unread messages for this user make the message dot show.
        server.setUnread(user.uuid, 2);
        View decor = main.getWindow().getDecorView();
        server.coupons.put(78, new Object[]{"t3券", 1f});
        try {
            sdk.showToolBar();
            // The wait is on the coupon dot, which depends on the server reporting coupon 78.
            waitUntil(() -> decor.findViewById(R.id.toolbar_dot_coupon).getVisibility() == View.VISIBLE);
        } finally {
            server.coupons.remove(78);
        }
        assertEquals(View.VISIBLE, decor.findViewById(R.id.toolbar_dot_msg).getVisibility());
        decor.findViewById(R.id.toolbar_btn).performClick();
        // The toolbar button opens the float API URL from NetworkApi.
        assertEquals(NetworkApi.getInstance().getFloatApi(), started(FloatMenuWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void trackersAreToldOfLoginRolePayPauseAndResume() {
        startApp();
        sdk.initAppLog(main, "t3app", "gp");
        sdk.initTurbo(main, "t3ks", "zsz", "gp");
        idle(20);
        // Wrapped in a HashMap because Map.of returns an immutable map.
        sdk.setHeaderInfo(new HashMap<>(java.util.Map.of("vip", 3)));
        User user = login("t3track");
        RoleInfo role = new Gson().fromJson("{\"role_id\":\"r1\",\"role_name\":\"t3hero\",\"server_id\":\"s1\",\"server_name\":\"S1\",\"event\":2}", RoleInfo.class);
        sdk.submitRoleInfo(role, null);
        // The create-role line from TurboAgent shows that the submitted role reached the trackers.
        waitUntil(() -> logged("TurboAgent", "onGameCreateRole t3hero"));
        sdk.notifyPaySuccess("支付成功", 6f, new Gson().fromJson("{\"product_name\":\"Gem\"}", QueryOrder.class), "O1");
        idle(20);
        // pause then resume produces the pause and resume lines checked below for both trackers.
        controller.pause().resume();
        for (String line : new String[]{"init InitConfig{appId=t3app", "setHeaderInfo {vip=3}", "setUserUniqueID " + user.mem_id, "onEventRegister", "onPause", "onResume"}) {
            assertTrue(line, logged("AppLog", line));
        }
        for (String line : new String[]{"init appId=t3ks", "onRegister", "onPay 6.0", "onPagePause", "onPageResume"}) {
            assertTrue(line, logged("TurboAgent", line));
        }
    }

    @Test
    public void rewardVideoOpensWithItsExtra() {
        startApp();
        sdk.openRewardVideo(new PangolinSDKVideo("t3-reward"));
        assertEquals("t3-reward", started(CsjRewardVideoActivity.class).getStringExtra("extra"));
    }

    @Test
    public void statsUploadsShareOneStoredFallbackDeviceIdAndFailQuietly() {
        startApp();
        // With no OAID set, a fallback device id is made and stored.
        HuoApplication.setOaid(null);
        HttpClientUtils http = HttpClientUtils.getInstance();
        http.registerData();
        http.copyLoginData("t3", "1001");
        http.copyRegData("t3", "1001");
        http.copyOrderData("t3", "1001", "O1", "USD", "6", "Gem", "s1", "hero");
        http.registerData();
        String id = DeviceIdStore.get(app, app.getPackageName());
        // The stored id is 13 digits followed by 6 letters.
        assertTrue(id, id.matches("\\d{13}[a-zA-Z]{6}"));
        List<String> sent = ShadowLog.getLogsForTag("registerData").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("mOAID:")).collect(Collectors.toList());
        // The last two registerData calls both sent that same stored id.
        assertEquals("mOAID:" + id, sent.get(sent.size() - 2));
        assertEquals("mOAID:" + id, sent.get(sent.size() - 1));
        assertTrue(logged("copyRegData", "kaishihuoqushuju"));
        // Waits for the background uploads to end, so none is still running when the next test
        // starts.
        waitUntil(() -> http.getHttpClient().dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void wrongPasswordIsRefusedAndFailedLoginUploadedAtNextStartUp() {
        startApp();
        login("t3err");
        Mem wrong = new Mem();
        wrong.username = "t3err";
        wrong.password = "bad";
        Answer<User> answer = new Answer<>();
        sdk.loginWithMem(wrong, answer);
        // The wrong password comes back through onError as code 1001.
        assertArrayEquals(new Object[]{1001, "密码错误"}, answer.await());
        sdk.notifyLoginError(false, 1001, "密码错误");
        int uploads = server.received("uploadErrorLog").size();
        // startApp again builds a new MainActivity, and its start-up is what sends the stored
        // error log.
        startApp();
        waitUntil(() -> server.received("uploadErrorLog").size() > uploads);
        String log = server.received("uploadErrorLog").get(uploads).params.get("error_log");
        // The log begins with login|, and the code and message run together with no separator.
        assertTrue(log, log.startsWith("login|") && log.contains("code=1001msg=密码错误"));
    }

    @Test
    public void payRefusesWithoutLoginOrderIdOrJson() {
        startApp();
        main.openPay(new Gson().fromJson(ORDER, CustomPayParam.class));
        int preorders = server.received("preorder").size();
        // Logging out first makes the next pay meet the login check.
        sdk.logout2(3);
        pay(ORDER);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        login("t3rule");
        // Renaming the key leaves no cp_order_id, which triggers the empty order id toast.
        pay(ORDER.replace("cp_order_id", "x"));
        assertEquals("订单号不能为空！", ShadowToast.getTextOfLatestToast());
        pay("oops");
        // The idle lets the toast for the unparsable JSON show before it is read.
        idle(20);
        assertEquals("参数错误：oops", ShadowToast.getTextOfLatestToast());
        // None of the refused pays created a preorder on the server.
        assertEquals(preorders, server.received("preorder").size());
    }
}
