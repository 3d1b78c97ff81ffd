/*
 * Carries one purchase's billing data: purchase token, Play Billing ProductDetails, order, account
 * and product ids, price and product name.
 */
package model.data;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;

/**
 * Mutable holder filled through setters; all fields start null and may stay null.
 */
public class PurchaseRecord {
    @Nullable
    private String purchaseToken;

    @Nullable
    private ProductDetails productDetails;

    @Nullable
    private String orderId;

    @Nullable
    private String accountId;

    private String price;

    private String productId;

    private String productName;

    /**
     * Returns null until setProductDetails has been given a non-null value.
     */
    @Nullable
    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * May return null, since orderId has no initial value and setOrderId accepts null.
     */
    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Price is kept as the given string; no parsing or currency handling happens here.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setProductDetails(@Nullable ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public void setOrderId(@Nullable String orderId) {
        this.orderId = orderId;
    }

    public void setAccountId(@Nullable String accountId) {
        this.accountId = accountId;
    }
}
