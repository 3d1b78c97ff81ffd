/*
 * Handles the token refresh started after a confirmation failed with -1001 or 403. Start, finish
 * and failure go to the fragment's refresh hooks. On success each returned token is saved to
 * shared preferences only when non-empty, and the confirmation is resent with the same purchase
 * and token only when a new access token arrived.
 */
package vlive.itap.gui;

import android.text.TextUtils;

import app.callbacks.ResultCallback;

import app.tracking.SharedPrefs;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;

class RefreshTokenCallback implements ResultCallback<BaseResponse<DataWrapper>> {
    final PurchaseConfirmCallback callback;

    RefreshTokenCallback(PurchaseConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRequestStart() {
        callback.payment.onRefreshStart();
    }

    @Override
    public void onSuccess(BaseResponse<DataWrapper> result) {
        // A null result or null data stores nothing and does not resend the confirmation.
        if (result != null && result.getData() != null) {
            if (!TextUtils.isEmpty(result.getData().getIdToken())) {
                SharedPrefs.putString(callback.payment.getContext(), "PREF_ID_TOKEN", result.getData().getIdToken());
            }
            if (result.getData() != null && !TextUtils.isEmpty(result.getData().getRefreshToken())) {
                SharedPrefs.putString(callback.payment.getContext(), "PREF_REFRESH_TOKEN", result.getData().getRefreshToken());
            }
            if (!TextUtils.isEmpty(result.getData().getAccessToken())) {
                SharedPrefs.putString(callback.payment.getContext(), "PREF_ACCESS_TOKEN", result.getData().getAccessToken());
                callback.payment.confirmPurchase(callback.purchase, callback.purchaseToken);
            }
        }
    }

    @Override
    public void onRequestFinish() {
        callback.payment.onRefreshEnd();
    }

    @Override
    public void onRequestError(int responseCode, Throwable error) {
        // The fragment shows the session-expired message and closes the screen once it is
        // dismissed.
        callback.payment.onRefreshFailed(responseCode, error);
    }
}
