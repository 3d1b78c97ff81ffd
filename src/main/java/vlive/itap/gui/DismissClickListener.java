/*
 * Dismiss handler for the payment success alert; tapping it closes the payment screen through the
 * fragment's navigateBack.
 */
package vlive.itap.gui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PurchaseConfirmCallback callback;

    DismissClickListener(PurchaseConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.payment.navigateBack();
    }
}
