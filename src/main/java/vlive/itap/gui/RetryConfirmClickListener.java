/*
 * Retry button of the confirm-retry dialog: it resends the same purchase and token, and each
 * attempt creates a new PurchaseConfirmCallback.
 */
package vlive.itap.gui;

import android.view.View;

class RetryConfirmClickListener implements View.OnClickListener {
    final PurchaseConfirmCallback callback;

    RetryConfirmClickListener(PurchaseConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.payment.confirmPurchase(callback.purchase, callback.purchaseToken);
    }
}
