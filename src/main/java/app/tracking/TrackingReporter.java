/*
 * Asks the server which event applies to this install and reports that event name to
 * Facebook/Firebase and to AppsFlyer. The class is itself the ResultCallback for the server
 * request. restart clears the counters and flags and starts the fetch, onRequestError fetches
 * again, and onSuccess sends the event. Each side allows at most two attempts, counted in
 * serverRetries and appsFlyerRetries, and stops once its tracked flag is set.
 */
package app.tracking;

import app.resid.SessionManager;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import app.request.RetentionDayRequest;

import java.util.HashMap;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.TrackingEventWrapper;

import app.callbacks.ResultCallback;
import model.data.AppConfig;

public class TrackingReporter implements ResultCallback<BaseResponse<TrackingEventWrapper>> {

    /**
     * Attempts since the last restart; both sides stop at 2.
     */
    int serverRetries = 0;
    int appsFlyerRetries = 0;

    /**
     * Set on a usable server response or an AppsFlyer success; either one stops further attempts
     * on its side.
     */
    boolean serverTracked = false;
    boolean appsFlyerTracked = false;

    private void fetchTrackingFromServer() {
        Logger.log("TAG","doGetTrackingFromServer: " + serverRetries);
        if (serverTracked || serverRetries >= 2)
            return; // enough stop calling

        // The counter rises before the access-token check, so a call without a token still uses
        // one of the two attempts.
        serverRetries++;
        // Returning here triggers no callback, so the flow stops without another attempt.
        if (SessionManager.getInstance().getAccessToken() == null)
            return;
        AppConfig appInfo = SessionManager.getInstance().getAppInfo();

        String appsflyerId = "";
        if (SessionManager.getInstance().getActivity() != null)
            appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(SessionManager.getInstance().getActivity());
        String firebaseId = SessionManager.getInstance().loadAnalyticsId();

        HashMap<String, Object> params = new HashMap<>();
        params.put("appPackage", appInfo.packageId);
        params.put("platformOS", appInfo.platformOS);

        params.put("appsflyerId", appsflyerId);
        params.put("firebaseId", firebaseId);

        RetentionDayRequest request = new RetentionDayRequest(params);
        request.execute(TrackingReporter.this, TrackingEventWrapper.class);
    }

    private void sendFirebaseEvent(String eventName) {
        //Send firebase event
        Bundle params = new Bundle();
        // The event goes with an empty Bundle through SessionManager's Facebook/Firebase logging
        // and is sent once, without retry.
        SessionManager.getInstance().logFacebookFirebaseEvent(eventName, params);
    }

    private void sendAppsFlyerEvent(String eventName) {
        Logger.log("TAG","doTrackingAppsflyer sent event " + eventName + " to appsflyer in " + appsFlyerRetries);
        // Trace: the first send sets appsFlyerRetries to 1; an error calls back in and sets it to
        // 2; a second error calls back in and returns here.
        if (appsFlyerTracked || appsFlyerRetries >= 2)
            return; // enough stop calling

        appsFlyerRetries++;

        Bundle params = new Bundle();
        SessionManager.getInstance().logAppsFlyerEvent(
                eventName, params,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        appsFlyerTracked = true;
                        Logger.log("TAG","sent event " + eventName + " to appsflyer successful" + " in " + appsFlyerRetries);
                    }

                    @Override
                    public void onError(int i, @NonNull String s) {
                        Logger.log("TAG","sent event " + eventName + " to appsflyer error" + " in " + appsFlyerRetries);
                        retryAppsFlyer(TrackingReporter.this, eventName);
                    }
                });
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFinish() {
    }

    @Override
    public void onRequestError(int errorCode, Throwable e) {
        Logger.log("TAG","error doGetTrackingFromServer: " + serverRetries);
        // Each server error starts another fetch until serverRetries reaches 2.
        fetchTrackingFromServer(); // restart fetching
    }

    public void restart() {
        serverRetries = 0;
        appsFlyerRetries = 0;
        serverTracked=false;
        appsFlyerTracked=false;
        fetchTrackingFromServer();
    }

    @Override
    public void onSuccess(BaseResponse<TrackingEventWrapper> _response) {
        if (_response == null || _response.getData() == null)
            return;
        // serverTracked is set before the name is checked, so an empty event name ends the flow
        // without sending anything.
        serverTracked = true;

        String eventNameValue = _response.getData().getEventName();
        Logger.log("TAG: ", "TrackingEventRepository-eventNameValue:" + eventNameValue + "at time " + serverRetries);
        if (!TextUtils.isEmpty(eventNameValue)) {
            sendFirebaseEvent(eventNameValue);
            sendAppsFlyerEvent(eventNameValue);
        }
    }

    /**
     * Lets the anonymous listener resend through this reporter instance, keeping its counters and
     * flags.
     */
    static void retryAppsFlyer(TrackingReporter _tracker, String eventName) {
        _tracker.sendAppsFlyerEvent(eventName);
    }
}
