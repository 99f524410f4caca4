/*
 * Calls the page bridge's game methods directly and checks their effects. Role uploads are checked
 * in the server's records, and purchase outcomes and analytics events in the log. PAY is a format
 * string whose %s is the product id, and role builds role JSON for a given server id. Log checks
 * go through ShadowLog, and count is used where a call must log exactly once.
 */
package com.example.code_zhangshenzhi;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PageCallsTest extends HostTestBase {

    /**
     * String.format fills %s with the product id, and every other field stays fixed, so only the
     * SKU differs between pays.
     */
    public static final String PAY = "{\"productId\":\"%s\",\"productName\":\"300 Diamonds\",\"productDesc\":\"d\","
            + "\"price\":4.99,\"orderID\":\"cp1\",\"extension\":\"x\",\"serverId\":\"s1\",\"serverName\":\"S1\","
            + "\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":12,\"vip\":1}";

    /**
     * event is fixed at 3. Passing an empty serverId builds the case with no server.
     */
    private static String role(String serverId) {
        return "{\"roleID\":\"r7\",\"roleName\":\"Ann\",\"serverName\":\"S1\",\"roleLevel\":12,\"serverid\":\""
                + serverId + "\",\"event\":3}";
    }

    /** How many log lines of this tag contain the text. */
    private static long count(String tag, String text) {
        // Lines with a null message are skipped instead of breaking the filter.
        return ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg != null && i.msg.contains(text)).count();
    }

    @Test
    public void roleDataPostedRefusedOrDropped() {
        // Uploads are counted from the current size because the server lives for the whole JVM and
        // keeps requests from earlier tests.
        int before = server.received("upRole").size();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only create is called here, so the post below is queued before start and resume run.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        main = controller.get();
        // queued behind the permission answer, so it runs before any server answer can init the SDK
        new Handler(Looper.getMainLooper()).post(() -> bridge().submitGameData(role("s0")));
        controller.start().resume().visible();
        waitUntil(() -> main.initOk);
        // Truncated JSON must be dropped without any upload.
        bridge().submitGameData("{\"roleID\":");
        // An empty server id is refused with a line under the uploadRoleInfo tag rather than
        // uploaded.
        bridge().submitGameData(role(""));
        waitUntil(() -> logged("uploadRoleInfo", "Facebook账号登录"));
        bridge().submitGameData(role("s1"));
        // Expecting before + 2 covers the s0 role sent before init, at index before, and then s1.
        // The bad JSON and the empty id add nothing.
        waitUntil(() -> server.received("upRole").size() == before + 2);
        Map<String, String> p = server.received("upRole").get(before + 1).params;
        // Joining the fields into one string shows every field at once when there is a mismatch.
        assertEquals("[r7, Ann, 12, s1, S1, 3]", "[" + p.get("role_id") + ", " + p.get("role_name") + ", "
                + p.get("role_level") + ", " + p.get("server_id") + ", " + p.get("server_name") + ", " + p.get("event") + "]");
        // Waiting another 100 ms proves that no late duplicate upload follows.
        idle(100);
        assertEquals(before + 2, server.received("upRole").size());
    }

    @Test
    public void unpaidPurchaseIsCancelledAndUnknownSkuLogged() {
        startApp();
        int before = server.received("getOrderInfo").size();
        // diamond_300 enters the purchase flow, which ends as a user cancellation in the log.
        bridge().pay(String.format(PAY, "diamond_300"));
        waitUntil(() -> logged("onPurchasesUpdated", "用户取消购买"));
        bridge().pay(String.format(PAY, "diamond_9"));
        // Here the log tag holds the message, and the unknown SKU is the logged text.
        waitUntil(() -> logged("商品id查询商品详情失败没有该商品id", "diamond_9"));
        // Neither purchase asked the server for order info.
        assertEquals(before, server.received("getOrderInfo").size());
    }

    @Test
    public void facebookEventsLoggedAndBadJsonDropped() {
        startApp();
        bridge().logCompleteRegistrationEvent("google");
        bridge().logCompleteTutorialEvent("{\"success\":true,\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":12,"
                + "\"serverId\":\"s1\",\"serverName\":\"S1\"}");
        // A tutorial payload without role fields is dropped, so only one tutorial event is logged.
        bridge().logCompleteTutorialEvent("{\"success\":true}");
        bridge().logInitiateCheckoutEvent("{\"roleID\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":12,\"serverid\":\"s1\","
                + "\"serverName\":\"S1\",\"productId\":\"diamond_300\",\"money\":4.99}");
        assertTrue(logged("AppEventsLogger", "event=fb_mobile_complete_registration params={fb_registration_method=google}"));
        assertEquals(1, count("AppEventsLogger", "event=fb_mobile_tutorial_completion"));
        assertTrue(logged("AppEventsLogger", "fb_content_id=r7"));
        assertTrue(logged("AppEventsLogger", "fb_success=1"));
        assertTrue(logged("AppEventsLogger", "event=fb_mobile_initiated_checkout value=4.99"));
        // Checkout events carry the currency HKD.
        assertTrue(logged("AppEventsLogger", "fb_currency=HKD"));
    }

    @Test
    public void firebaseEventsLoggedAndBadLevelDropped() {
        startApp();
        bridge().levelUp("12");
        // A non-numeric level is dropped, which leaves a single level_up.
        bridge().levelUp("twelve");
        bridge().tutorialBegin();
        bridge().tutorialComplete();
        assertEquals(1, count("FirebaseAnalytics", "event=level_up"));
        assertTrue(logged("FirebaseAnalytics", "event=level_up params={level=12}"));
        assertTrue(logged("FirebaseAnalytics", "event=tutorial_begin"));
        assertTrue(logged("FirebaseAnalytics", "event=tutorial_complete"));
    }
}
