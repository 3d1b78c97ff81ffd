/*
 * Sends an af_play_time event through SessionManager. The event carries the play time given to the
 * constructor and a customer id taken from the stored id token. startTracking resets the counters,
 * resolves the customer id and sends the event at once. The ResultCallback methods have empty
 * bodies.
 */
package app.tracking;

import app.resid.SessionManager;

import android.os.Bundle;

import app.callbacks.ResultCallback;

import vlive.itap.domain.response.BaseResponse;

public class PlayTimeTracker implements ResultCallback<BaseResponse<String>> {
    private long playTime;
    /**
     * Stays 0 when no id token is stored, so af_customer_id is then sent as "0".
     */
    private long customerId = 0L;
    int playTimeSeconds = 0;
    boolean isTracking = false;

    public PlayTimeTracker(long playTime) {
        this.playTime = playTime;
    }

    private void sendTrackingEvent() {
        Bundle bundler = new Bundle();
        bundler.putLong("af_play_time", this.playTime );
        bundler.putString("af_customer_id", String.valueOf(customerId));
        // The log line shows playTimeSeconds, which startTracking has just set to 0, while the
        // bundle carries playTime.
        String playtimeLog = String.format("doTrackingTimeWithPartner playTime: %d and bundler: %s", playTimeSeconds, bundler.toString());
        Logger.log("TAG", playtimeLog);
        SessionManager.getInstance().logEvent("af_play_time", bundler);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(BaseResponse<String> result) {

    }


    @Override
    public void onRequestError(int code, Throwable t) {

    }

    @Override
    public void onRequestFinish() {

    }

    public void startTracking() {
        this.playTimeSeconds = 0;
        this.isTracking = false;
        String idToken = SessionManager.getInstance().getIdToken();
        if (idToken != null) {
            this.customerId = AppHelper.getAccountId(idToken, AppHelper.decodeJwtPayload(idToken));
        }

        sendTrackingEvent();
    }
}
