// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
// It holds the called members only. A connection sets up OK unless a test made the service
// unavailable (setUnavailable); a purchase flow ends UNPAID
// (the purchase comes back not purchased) unless a test has called payNextPurchase() for the next one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    // Store data of the stand-in: prices per product id (micros, currency); ids without one get the default.
    private static final Map<String, Object[]> prices = new HashMap<>();
    private static final Object[] defaultPrice = {1_000_000L, "USD"};
    private static final Set<String> issuedTokens = new HashSet<>();
    private static boolean payNext;
    private static boolean unavailable;

    /** Test hook: sets the price the store reports for productId. */
    public static synchronized void setPrice(String productId, long priceAmountMicros, String currencyCode) {
        prices.put(productId, new Object[]{priceAmountMicros, currencyCode});
    }

    /** Test hook: the next launched purchase flow ends paid. Nothing else makes a purchase succeed. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Test hook: the device's store billing service is gone (true) or back (false); while gone no client is ready. */
    public static synchronized void setUnavailable(boolean gone) {
        unavailable = gone;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = !unavailable;
            stateListener.onBillingSetupFinished(ready ? new BillingResult(BillingResponseCode.OK, "")
                    : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device"));
        });
    }

    public boolean isReady() {
        return ready && !unavailable;
    }

    public void endConnection() {
        ready = false;
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!ready) {
            main.post(() -> detailsListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                Object[] price = prices.containsKey(product.productId) ? prices.get(product.productId) : defaultPrice;
                list.add(new ProductDetails(product.productId, (Long) price[0], (String) price[1]));
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        boolean paid = takePaid();
        List<String> products = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            products.add(p.productDetails.getProductId());
        }
        main.post(() -> {
            // An unpaid purchase comes back not purchased; only a paid one's token can be consumed.
            String token = UUID.randomUUID().toString();
            if (paid) {
                synchronized (BillingClient.class) {
                    issuedTokens.add(token);
                }
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(token, paid ? "GPA." + UUID.randomUUID() : null, products,
                    paid ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.UNSPECIFIED_STATE));
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                result = issuedTokens.remove(params.purchaseToken)
                        ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase owns this token");
            }
        }
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }
}
