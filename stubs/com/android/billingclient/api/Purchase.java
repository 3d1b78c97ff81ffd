// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String purchaseToken;
    private final String orderId;
    private final List<String> products;
    private final int purchaseState;

    Purchase(String purchaseToken, String orderId, List<String> products, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.products = products;
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Always 1 here, while Play Billing returns the quantity bought, which can be more than 1 for
     * multi-quantity purchases.
     */
    public int getQuantity() {
        return 1;
    }
}
