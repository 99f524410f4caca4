/*
 * Runs the Google Play in-app purchase flow and reports each completed purchase to a game server
 * and to analytics. initGoogPay must run first: it registers this object as the HttpClientUtils
 * pay listener, builds the BillingClient with the purchase listener and starts the connection that
 * sets isGoogleInit. openPay then stores the order parameters, queries the product and launches
 * the billing screen. Results arrive in onPurchasesUpdated, which acknowledges the purchase, logs
 * analytics and posts the token to the server. When a server reply reaches onPay with pay_statu 1,
 * the token is consumed so the product can be bought again.
 */
package com.zenrotor.sdkpay.googlePay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zenrotor.facebookSDK.FacebookSdkManager;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 *       谷歌支付相关接口业务
 *       google 支付：
 *        1，初始化
 *        2，获取SKU商品
 *        3，支付
 *        4，确认购买
 */
public class GoogleSdkManager implements HttpClientUtils.onListenPay {

    /**
     * Activity passed to initGoogPay; used to launch billing and sign-in and to show toasts.
     */
    private Activity mActivity;

    private BillingClient billingClient;

    private PurchasesUpdatedListener purchasesUpdatedListener;
    private GoogleSignInClient mGoogleSignInClient;


    private GoogleApiClient mGoogleApiClient;

    /**
     * Order parameters saved by openPay. The purchase listener reads price and role data from it,
     * and shows a delivery-failure toast instead of reporting when it is null.
     */
    private CustomPayParam customPayParam;

    /**
     * True only after the billing connection reports OK; false on setup failure or disconnect.
     * googlePay refuses to launch while it is false.
     */
    public boolean isGoogleInit = false;
    /**
     * Details of the last product passed to googlePay. The purchase listener takes currency, price
     * and title from here rather than from the purchase itself.
     */
    private SkuDetails skuDetails;

    //确认购买
    private void acknowledgePurchase(Purchase purchase) {
        // Marks the purchase as acknowledged using only its token; this is separate from
        // consumption, which happens later in consumePurchase. Response code 0 is
        // BillingResponseCode.OK, and both outcomes are only logged, with no retry.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Log.i("acknowledgePurchase", "确认购买成功");
                } else {
                    Log.i("acknowledgePurchase", "确认购买失败" + ",code=" + billingResult.getResponseCode() + ",\n errorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    public static GoogleSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Created on the first getInstance call; class initialization guarantees a single instance.
     */
    private static class SingletonHolder {
        private static GoogleSdkManager instance = new GoogleSdkManager();
    }


    /**
     * Only logs the fields of a purchase in PURCHASED state; other states produce no output.
     * getSkus().get(0) needs the purchase to carry at least one SKU.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.i("handlePurchase", "支付完成后回调" +
                    " DeveloperPayload:" + purchase.getDeveloperPayload() +
                    "   OrderId:" + purchase.getOrderId() +
                    "   OriginalJson:" + purchase.getOriginalJson() +
                    "   PackageName:" + purchase.getPackageName() +
                    "   PurchaseState:" + purchase.getPurchaseState() +
                    "   PurchaseTime:" + purchase.getPurchaseTime() +
                    "   PurchaseToken:" + purchase.getPurchaseToken() +
                    "   Signature:" + purchase.getSignature() +
                    "   Sku:" + purchase.getSkus().get(0));
        }
    }

    /**
     * Consumes the purchase with this token so the same product can be bought again. On any non-OK
     * consume result it schedules itself again after 5000 ms. This repeats until consumption
     * succeeds or the client is no longer ready, at which point the toast asks the player to
     * reopen the game.
     */
    private void consumePurchase(final String token) {
        if (billingClient.isReady()) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == 0) {
                        Log.i("onConsumeResponse", "交易核销成功");
                    } else {
                        // new Handler() binds to the Looper of the thread running this callback,
                        // so the retry runs on that same thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                consumePurchase(token);
                            }
                        }, 5000);
                    }
                }
            });
        } else {
            Toast.makeText(mActivity, "游戏与Google服务器链接中断，请重新打开游戏", Toast.LENGTH_LONG).show();
        }
    }

    //查询商品列表
    public void getSkuList(String goodsId) {
        // Queries exactly one in-app product, whose id comes from CustomPayParam through openPay.
        List<String> skuList = new ArrayList<>();
        skuList.add(goodsId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                        // Success needs both code 0 (OK) and a non-null list. Only the first
                        // detail is used. An empty list means Play does not know the id, so
                        // nothing is launched.
                        if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                            //成功
                            if (skuDetailsList.size() > 0) {
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                googlePay(skuDetails);
                                Log.i("商品id成功", skuDetails.getSku() + "   " + skuDetails.getTitle());
                            } else {
                                Log.i("商品id查询商品详情失败没有该商品id", goodsId);
                            }
                        } else {
                            Log.i("商品id查询失败", goodsId + "  billingResult.getResponseCode():" + billingResult.getResponseCode());
                            // Every other result, including code OK with a null list, ends here
                            // with this toast.
                            Toast.makeText(mActivity, "GooglePlay服务器已断开,请登录你的GooglePlay账号", Toast.LENGTH_SHORT).show();

                        }

                    }
                });

    }

    //发起google支付
    public void googlePay(SkuDetails skuDetails) {
        // launchBillingFlow is only tried after a successful connection; otherwise the call just
        // logs.
        if (isGoogleInit) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(mActivity, billingFlowParams);

            // Stored even when the launch fails, so the later purchase callback always sees the
            // most recently requested product.
            this.skuDetails = skuDetails;
            if (billingResult.getResponseCode() == 0) {
                Log.i("googlePay", "调起谷歌支付界面成功");
            } else {
                Log.i("googlePay", "调起谷歌支付界面失败,清查明原因" + ":" + billingResult.getResponseCode());
            }
        } else {
            Log.i("googlePay", "GooglePay SDK初始化失败");

        }

    }

    /**
     * Must be called with the game's Activity before openPay, getSkuList or
     * queryPurchaseHistoryAsync, because they all use billingClient.
     */
    public void initGoogPay(Activity activity) {

        HttpClientUtils.getInstance().setOnListenPay(this);
        mActivity = activity;
        //支付监听
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {



                // A null list returns before the response code is checked, so the cancel and
                // already-owned branches below only run when a list is supplied.
                if (purchases == null) {
                    return;
                }

                if (billingResult.getResponseCode() == 0) {

                    for (Purchase purchase : purchases) {
                        // Only completed purchases that are not yet acknowledged are reported;
                        // pending purchases and ones already acknowledged are skipped.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (!purchase.isAcknowledged()) {
                                Log.i("initGoogPay", "   getOriginalJson:" + purchase.getOriginalJson().toString());
                                //确认购买
                                acknowledgePurchase(purchase);


                                // Currency stays the empty string when no product was launched
                                // through googlePay in this session.
                                String currency = "";
                                if (skuDetails != null) {
                                    currency = skuDetails.getPriceCurrencyCode();
                                }

                                if (customPayParam != null) {

                                    FacebookSdkManager.getInstance().purchaseEvent(String.valueOf(customPayParam.getProduct_price()), currency, customPayParam.getProduct_id());
                                    FirebaseManger.getInstance().addPaymentInfo((double) customPayParam.getProduct_price(), currency);
                                    // Sends the token, first SKU and role data to the game server.
                                    // The server's reply comes back through the onListenPay
                                    // callback registered in initGoogPay.
                                    HttpClientUtils.getInstance().postPayHttp(purchase.getPurchaseToken(), purchase.getSkus().get(0), customPayParam.getRole().getServer_id(), customPayParam.getRole().getRole_name(),
                                            customPayParam.getRole().getRole_id(), "1", "", currency
                                    );


                                    // The user name sent with the order copy defaults to the
                                    // channel user id, or is empty without one. It is replaced by
                                    // the Facebook profile name when a non-expired Facebook access
                                    // token exists.
                                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                                    String userName = InnerSdkManager.getInstance().getChannelUserId();
                                    if (isLoggedIn) {
                                        userName = Profile.getCurrentProfile().getName();
                                    }

                                    // Price is derived from micros by division, e.g. 5000000 /
                                    // 1000000 gives "5".
                                    // Without a product launched this session, the stored order's
                                    // price and name are sent instead.
                                    HttpClientUtils.getInstance().copyOrderData(userName != null ? userName : "", customPayParam.getRole().getRole_id(), purchase.getOrderId(),
                                            currency,
                                            skuDetails != null ? String.valueOf(skuDetails.getPriceAmountMicros() / 1000000) : String.valueOf(customPayParam.getProduct_price()),
                                            skuDetails != null ? skuDetails.getTitle() : customPayParam.getProduct_name(),
                                            customPayParam.getRole().getServer_name(), customPayParam.getRole().getRole_name());
                                }else {
                                    Toast.makeText(mActivity, "发货失败，请联系客服!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.i("onPurchasesUpdated", "用户取消购买");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // ITEM_ALREADY_OWNED means an earlier purchase of this product was never
                    // consumed. Each returned token is consumed directly, without a server post,
                    // but only when openPay has stored an order.
                    for (Purchase purchase : purchases) {
                        String currency = "";
                        if (skuDetails != null) {
                            currency = skuDetails.getPriceCurrencyCode();
                        }
                        if (customPayParam != null) {
                            consumePurchase(purchase.getPurchaseToken());
                        }
                    }
                    Log.i("onPurchasesUpdated", "购买失败，因为该物品已被拥有，该商品需要被消耗");
                } else {
                    Log.i("onPurchasesUpdated", billingResult.getResponseCode() + "");
                }
            }
        };

        // enablePendingPurchases must be set before build, and setListener routes every purchase
        // update to the listener above.
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();

        // The connection is asynchronous. isGoogleInit stays false until onBillingSetupFinished
        // reports OK, so an openPay issued right after initGoogPay can reach googlePay before then
        // and only log.
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isGoogleInit = true;
                    // 链接成功
                    Log.i("PayDiamondActivity", "谷歌支付链接成功");
                } else {
                    Log.i("PayDiamondActivity", billingResult.getResponseCode() + "");
                    isGoogleInit = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is attempted here; launches stay blocked until initGoogPay runs
                // again.
                isGoogleInit = false;
            }
        });
    }


    /**
     * Callback from HttpClientUtils carrying the server's verdict on a posted purchase. pay_statu
     * 1 triggers consumption of the returned token; any other value is only logged.
     */
    @Override
    public void onPay(PayPostData payPostData) {

        if (payPostData.getPay_statu() == 1)
            consumePurchase(payPostData.getToken());
        else
            Log.i("onPay", "失败");

    }

    /**
     * Builds a sign-in client that requests the email and starts its intent with request code
     * 1000. The result arrives in the Activity's onActivityResult under that code.
     */
    public void openGoogleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, 1000);
    }

    /**
     * Entry point for a purchase. The stored parameters are read when the purchase callback fires,
     * so a second openPay before then replaces them.
     */
    public void openPay(CustomPayParam customPayParam) {

        this.customPayParam = customPayParam;
        getSkuList(customPayParam.getProduct_id());

    }


    /**
     * Lists the in-app purchases the account currently owns, through queryPurchasesAsync, and
     * posts each token to the server with this call's role data. Re-registering the pay listener
     * first makes the server replies reach onPay, which consumes the tokens.
     */
    public void queryPurchaseHistoryAsync(CustomPayParam customPayParam) {

        HttpClientUtils.getInstance().setOnListenPay(this);
        Log.i("PayDiamondActivity", customPayParam.toString());
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                                                         List<Purchase> purchaseList) {
                        if (billingResult.getResponseCode() == 0) {
                            // Process the result.
                            for (int i = 0; i < purchaseList.size(); i++) {

                                Purchase purchase = purchaseList.get(i);
                                Log.i("PayDiamondActivity", "   getOriginalJson:" + purchase.getOriginalJson().toString() + "   list.size():" + purchaseList.size());
                                String currency = "";
                                if (skuDetails != null) {
                                    currency = skuDetails.getPriceCurrencyCode();
                                }

                                HttpClientUtils.getInstance().postPayHttp(purchase.getPurchaseToken(), purchase.getSkus().get(0), customPayParam.getRole().getServer_id(), customPayParam.getRole().getRole_name(),
                                        customPayParam.getRole().getRole_id(), "1", "", currency
                                );
                            }
                        } else {
                            Log.i("PayDiamondActivity", "" + billingResult.getResponseCode());
                        }
                    }
                });

    }


    /**
     * Releases the billing connection and revokes Google sign-in. It dereferences both clients, so
     * initGoogPay and openGoogleLogin must both have run first.
     */
    public void recycle() {
        billingClient.endConnection();
        mGoogleSignInClient.revokeAccess();


    }
}
