/*
 * Cancel button of the confirm-retry dialog: it closes the payment screen through navigateBack
 * without confirming again.
 */
package vlive.itap.gui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PurchaseConfirmCallback callback;

    CancelClickListener(PurchaseConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.payment.navigateBack();
    }
}
