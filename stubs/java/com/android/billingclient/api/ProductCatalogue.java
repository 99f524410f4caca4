/* Product catalogue of the Play Billing stand-in: in-app product id, title, price in micros, currency. */
package com.android.billingclient.api;

final class ProductCatalogue {

    private static final Object[][] PRODUCTS = {
            {"diamond_60", "60 Diamonds", 990000L, "USD"},
            {"diamond_300", "300 Diamonds", 4990000L, "USD"},
            {"diamond_680", "680 Diamonds", 9990000L, "USD"},
            {"monthly_card", "Monthly Card", 4990000L, "USD"},
    };

    private ProductCatalogue() {
    }

    /** 未知商品id返回null */
    static SkuDetails find(String sku) {
        for (Object[] p : PRODUCTS) {
            if (p[0].equals(sku)) {
                return new SkuDetails((String) p[0], (String) p[1], (Long) p[2], (String) p[3]);
            }
        }
        return null;
    }
}
