/*
 * Receives the result of consuming a purchase. On OK it posts a DelayedConfirmRunnable that sends
 * the confirmation to the backend 100 ms later. Any other code logs the debug message and the
 * response code, then shows the consume_purchase_failed alert, whose button closes the screen.
 */
package vlive.itap.gui;

import app.resid.StringIds;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import app.tracking.Logger;

class ConsumeCallback implements ConsumeResponseListener {
    final FragmentPayment payment;
    final Purchase purchase;

    ConsumeCallback(FragmentPayment payment, Purchase purchase) {
        this.payment = payment;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.Nullable String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.log(this.payment.tag, "onConsumeResponse OK");
            // The handler is on the main looper, so the confirmation request starts on the main
            // thread whichever thread the billing library uses for this callback; the token passed
            // on is the one from the consume response.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new DelayedConfirmRunnable(this, purchaseToken), 100);
            return;
        }
        Logger.log(this.payment.tag, "onConsumeResponse fail " + billingResult.getDebugMessage());
        Logger.log(this.payment.tag, "onConsumeResponse fail " + billingResult.getResponseCode());
        this.payment.showAlert(null, this.payment.getString(StringIds.consume_purchase_failed),
                new ConsumeFailClickListener(this));
    }
}
