/*
 * Dismiss handler for the confirmation error alert from showPaymentError; it closes the payment
 * screen through navigateBack.
 */
package vlive.itap.gui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PurchaseConfirmCallback callback;

    CloseClickListener(PurchaseConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.payment.navigateBack();
    }
}
