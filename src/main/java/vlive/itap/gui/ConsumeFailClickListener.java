/*
 * Dismiss handler for the consume-failure alert; it closes the payment screen and hides loading
 * through the fragment's navigateBack.
 */
package vlive.itap.gui;

import android.view.View;

class ConsumeFailClickListener implements View.OnClickListener {
    final ConsumeCallback callback;

    ConsumeFailClickListener(ConsumeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        this.callback.payment.navigateBack();
    }
}
