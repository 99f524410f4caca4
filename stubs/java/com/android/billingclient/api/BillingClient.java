/*
 * Stand-in for Play Billing's BillingClient: connects at once, answers product queries from
 * ProductCatalogue and keeps the purchases it made. launchBillingFlow answers unpaid (USER_CANCELED,
 * empty list) unless test code in this package sets paidForTests, which makes it answer a
 * PURCHASED, unacknowledged purchase. Purchase updates are posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Each listener is called at once on the caller's thread, except the purchase update, and ready is
 * never checked, whereas Play Billing answers asynchronously and gives SERVICE_DISCONNECTED when
 * not connected.
 */
public class BillingClient {

    /** 仅测试代码（同包）可设置：true时购买流程以已支付结束 */
    static boolean paidForTests = false;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> purchases = new ArrayList<>();
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        if (SkuType.INAPP.equals(params.type)) {
            for (String sku : params.skus) {
                SkuDetails details = ProductCatalogue.find(sku);
                if (details != null) list.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
    }

    /**
     * No purchase screen is shown: when the product is not held, the update posted to the main
     * looper is USER_CANCELED unless paidForTests is set, and the call itself returns OK whatever
     * the outcome.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult answer;
        final List<Purchase> answered = new ArrayList<>();
        String sku = params.skuDetails.getSku();
        Purchase owned = find(sku, true);
        if (owned != null) {
            answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            answered.add(owned);
        } else if (paidForTests) {
            Purchase p = new Purchase("GPA." + (1000 + new Random().nextInt(9000)) + "-" + System.currentTimeMillis(),
                    context.getPackageName(), sku, System.currentTimeMillis(), UUID.randomUUID().toString(),
                    Purchase.PurchaseState.PURCHASED);
            purchases.add(p);
            answer = result(BillingResponseCode.OK, "");
            answered.add(p);
        } else {
            answer = result(BillingResponseCode.USER_CANCELED, "User canceled.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(answer, answered);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase p = find(params.purchaseToken, false);
        if (p != null) p.acknowledged = true;
        responseListener.onAcknowledgePurchaseResponse(p != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token."));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase p = find(params.purchaseToken, false);
        if (p != null) purchases.remove(p);
        responseListener.onConsumeResponse(p != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token."), params.purchaseToken);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list = SkuType.INAPP.equals(skuType) ? new ArrayList<>(purchases) : Collections.<Purchase>emptyList();
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list);
    }

    /** 按商品id（bySku）或购买令牌查找持有的购买 */
    private Purchase find(String key, boolean bySku) {
        for (Purchase p : purchases) {
            if (key.equals(bySku ? p.getSkus().get(0) : p.getPurchaseToken())) return p;
        }
        return null;
    }

    private static BillingResult result(int code, String msg) {
        return new BillingResult(code, msg);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Does nothing here; Play Billing's build throws when this was not called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }
}
