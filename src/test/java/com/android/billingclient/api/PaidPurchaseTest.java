/*
 * Robolectric tests of the Google Play purchase flow. They sign in with Facebook, make
 * BillingClient report a paid purchase, and buy through the page bridge. They then check what
 * reaches the pay server's getOrderInfo endpoint, which analytics events fire, and when a purchase
 * is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Intent;

import com.example.code_zhangshenzhi.HostTestBase;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.facebookSDK.FacebookSdkManager;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import static com.example.code_zhangshenzhi.PageCallsTest.PAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sits in the billing stand-in's package: only here may a test make it answer paid. */
public class PaidPurchaseTest extends HostTestBase {

    /**
     * Role JSON passed to checkGooglePay: server s1, role r7 named Ann, level 12.
     */
    private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":12}";

    @After
    public void unpaid() {
        // Resets billing and the Facebook session after each test, so no test starts paid or
        // signed in.
        BillingClient.paidForTests = false;
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The player signed in with Facebook (as the page asks before paying); the billing stand-in answers paid. */
    private void signedInAndPaying() {
        startApp();
        FacebookSdkManager.getInstance().login();
        // Feeds the Facebook login activity's result back to the main activity with a token, user
        // id and name, completing the login started above.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_TOKEN, "EAAB1").putExtra(FacebookActivity.EXTRA_USER_ID, "10201")
                .putExtra(FacebookActivity.EXTRA_NAME, "Ann Lee"));
        BillingClient.paidForTests = true;
    }

    /** Buys diamond_300 and waits until the pay server's answer reached onPay; returns what was posted. */
    private Map<String, String> buy(int before) {
        // Waits for the onPay log line containing 失败. It then returns the params of the first
        // getOrderInfo post made after the caller counted posts.
        bridge().pay(String.format(PAY, "diamond_300"));
        waitUntil(() -> logged("onPay", "失败"));
        return server.received("getOrderInfo").get(before).params;
    }

    @Test
    public void paidPurchaseReportedButNotConsumedUnconfirmed() {
        signedInAndPaying();
        // Counting posts first lets the assertions index the ones this test causes, whatever
        // earlier tests sent.
        int before = server.received("getOrderInfo").size();
        Map<String, String> p = buy(before);
        // Order fields as asserted: product id, then the role's server id s1, role name Ann in
        // name, role id r7 in itemname, and currency USD in pritype.
        assertEquals("[diamond_300, s1, Ann, r7, USD]", "[" + p.get("product_id") + ", " + p.get("server_id") + ", "
                + p.get("name") + ", " + p.get("itemname") + ", " + p.get("pritype") + "]");
        assertTrue(logged("acknowledgePurchase", "确认购买成功"));
        assertTrue(logged("AppEventsLogger", "event=fb_mobile_purchase value=4.99 currency=USD"));
        assertTrue(logged("AppEventsLogger", "event=fb_mobile_add_to_cart value=4.99"));
        assertTrue(logged("AppEventsLogger", "fb_content_id=diamond_300") && logged("AppEventsLogger", "fb_currency=USD"));
        assertTrue(logged("FirebaseAnalytics", "event=add_payment_info"));
        // The purchase is acknowledged but not consumed, so the item stays owned.
        assertFalse(logged("onConsumeResponse", "交易核销成功"));
        // still owned: buying it again is refused, and that purchase is consumed without a post
        bridge().pay(String.format(PAY, "diamond_300"));
        waitUntil(() -> logged("onConsumeResponse", "交易核销成功"));
        assertTrue(logged("onPurchasesUpdated", "该物品已被拥有"));
        // Exactly one getOrderInfo post in total; the refused second purchase posted nothing.
        assertEquals(before + 1, server.received("getOrderInfo").size());
    }

    @Test
    public void purchaseByPlayerWithoutFacebookOrSdkAccountIsCopied() {
        startApp();
        // With no channel user id set, the order goes through copyOrderData, which logs its
        // FormBody.
        InnerSdkManager.getInstance().setChannelUserId(null); // signed in with Google only
        BillingClient.paidForTests = true;
        buy(server.received("getOrderInfo").size());
        assertTrue(logged("copyOrderData", "FormBody"));
    }

    @Test
    public void payServerOutOfReachIsReportedAsFailure() throws IOException {
        signedInAndPaying();
        // Binding port 0 on loopback picks a free port, and closing the socket leaves nothing
        // listening there, so the pay post fails when connecting.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        HttpClientUtils.getInstance().setPayUrl("http://127.0.0.1:" + closed.getLocalPort() + "/pay/getOrderInfo");
        bridge().pay(String.format(PAY, "diamond_680"));
        waitUntil(() -> logged("onPay", "失败"));
    }

    @Test
    public void restorePostsOwnedPurchaseConsumedOnceServerConfirms() {
        signedInAndPaying();
        int before = server.received("getOrderInfo").size();
        String token = buy(before).get("token");
        // Only after the server confirms this token does the next restore consume the purchase.
        server.confirmPurchaseToken(token);
        bridge().checkGooglePay(ROLE);
        waitUntil(() -> logged("onConsumeResponse", "交易核销成功"));
        // The restore reposts the same token the purchase sent.
        assertEquals(token, server.received("getOrderInfo").get(before + 1).params.get("token"));
        bridge().checkGooglePay(ROLE);
        // A second restore after consumption finds nothing owned: after 200 ms of idling, the post
        // count is still before plus two.
        idle(200);
        assertEquals(before + 2, server.received("getOrderInfo").size());
    }
}
