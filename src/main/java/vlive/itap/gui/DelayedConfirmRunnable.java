/*
 * Posted by ConsumeCallback after a successful consume; when run, it sends that callback's
 * purchase and the consume response's token to the confirmation step.
 */
package vlive.itap.gui;

class DelayedConfirmRunnable implements Runnable {
    final ConsumeCallback callback;
    final String purchaseToken;

    DelayedConfirmRunnable(ConsumeCallback callback, String purchaseToken) {
        this.callback = callback;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        callback.payment.confirmPurchase(callback.purchase, purchaseToken);
    }
}
