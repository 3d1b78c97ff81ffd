/*
 * Handles the backend's answer to a purchase confirmation. On success it notifies the logout
 * listener with the order id and product code, logs af_purchase per known product with price and
 * currency from stored product details, logs af_payment_success and shows a receipt alert that
 * closes the screen. On error it refreshes the token and confirms again, offers retry or cancel,
 * or shows the error and closes. It keeps the purchase and token so the retry and refresh paths
 * resend the same data.
 */
package vlive.itap.gui;

import app.resid.ConnectionListener;
import app.resid.SessionManager;
import app.resid.StringIds;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import app.callbacks.ResultCallback;

import app.request.RefreshAuthTokenRequest;

import model.data.AppConfig;
import model.data.PurchaseRecord;

import app.tracking.AppHelper;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;

class PurchaseConfirmCallback implements ResultCallback<BaseResponse<Object>> {
    final FragmentPayment payment;
    final Purchase purchase;
    final String purchaseToken;

    PurchaseConfirmCallback(FragmentPayment payment, Purchase purchase, String purchaseToken) {
        this.payment = payment;
        this.purchase = purchase;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(BaseResponse<Object> result) {
        ConnectionListener connectionListener = SessionManager.getInstance().getLogoutListener();
        if (connectionListener != null) {
            connectionListener.onMessage(payment.getCurrentOrderId(), payment.productCode);
        }
        // Products missing from the session's product list are skipped, so they get no af_purchase
        // event.
        for (int i = 0, size = purchase.getProducts().size(); i < size; i++) {
            Bundle bundle = new Bundle();
            String productId = purchase.getProducts().get(i);
            PurchaseRecord purchaseRecord = AppHelper.findProductById(SessionManager.getInstance().getProducts(), productId);
            if (purchaseRecord == null) continue;
            bundle.putString("af_content_id", productId);
            bundle.putString("af_receipt_id", purchase.getOrderId());
            bundle.putString("af_order_id", purchase.getOrderId());
            bundle.putString("item_id", productId);
            bundle.putString("item_category", "android");
            // quantity is always 1, while af_quantity carries the purchase quantity as text.
            bundle.putInt("quantity", 1);
            bundle.putString("af_quantity", "" + purchase.getQuantity());
            DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
            // DOWN truncates instead of rounding: 1999999 micros is 1.999999 and is formatted as
            // "1.99", not "2".
            df.setRoundingMode(RoundingMode.DOWN);
            // Micros to units, kept to two decimals with a dot whatever the app locale: 1990000 micros is shown as "1.99".
            double price = purchaseRecord.getProductDetails().getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1_000_000.0;
            bundle.putString("af_revenue", df.format(price));
            bundle.putString("value", df.format(price));

            bundle.putString("af_currency", purchaseRecord.getProductDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            bundle.putString("currency", purchaseRecord.getProductDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            Logger.log("devcurrency", purchaseRecord.getProductDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            SessionManager.getInstance().logEvent("af_purchase", bundle);
        }

        Bundle bundle = new Bundle();
        bundle.putString("af_content_id", payment.productCode);
        SessionManager.getInstance().logEvent("af_payment_success", bundle);
        // The alert's button closes the screen through DismissClickListener.
        payment.showAlert(null, "Ghi nhận thanh toán " + payment.getCurrentOrderId() + " với sản phẩm " + payment.productCode, new DismissClickListener(this));
    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRequestError(int responseCode, Throwable error) {
        ConnectionListener connectionListener = SessionManager.getInstance().getLogoutListener();
        // A refresh is sent only when a refresh token and a client id exist; otherwise this branch
        // shows nothing and only the error events below are logged. RefreshTokenCallback confirms
        // again on success.
        if (responseCode == -1001 || responseCode == 403) {
            String refreshToken = SessionManager.getInstance().getRefreshToken();
            AppConfig appInfo = SessionManager.getInstance().getAppInfo();
            if (!TextUtils.isEmpty(refreshToken) && appInfo != null && !TextUtils.isEmpty(appInfo.clientId)) {
                // Device id, OS version and IPv4 address come from shared preferences under these
                // keys and go into the refresh request.
                String deviceId = SharedPrefs.getString(payment.getActivity(), "DEVICE_ID");
                String version = SharedPrefs.getString(payment.getActivity(), "OS_VERSION");
                String ipaddress = SharedPrefs.getString(payment.getActivity(), "PREF_IPV4");
                RefreshAuthTokenRequest request = new RefreshAuthTokenRequest(appInfo.clientId, appInfo.clientSecret, "refresh_token",
                        refreshToken, deviceId, "android", version, ipaddress);
                request.execute(new RefreshTokenCallback(this), DataWrapper.class);
            }
        } else if (responseCode == -99998) {
            // Code -99998 offers a choice: retry resends the same purchase and token, cancel
            // closes the screen.
            payment.showTwoActionAlert(null, payment.getString(StringIds.payment_confirm_retry), new RetryConfirmClickListener(this),
                    new CancelClickListener(this));
        } else {
            payment.showPaymentError(responseCode, error, new CloseClickListener(this));
            if (connectionListener != null) {
                connectionListener.onError(new Error(error.getMessage()));
            }
        }

        // Runs after every branch, including refresh and retry, so each failed confirmation
        // attempt logs another round of af_error_purchase events.
        for (String productId : purchase.getProducts()) {
            Bundle bundle = new Bundle();
            bundle.putString("af_content_id", productId);
            SessionManager.getInstance().logEvent("af_error_purchase", bundle);
        }
    }
}
