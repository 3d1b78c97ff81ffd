/*
 * Sets up AppsFlyer attribution and the Facebook SDK, and forwards named events with Bundle
 * parameters to AppsFlyer, Facebook app events and Firebase Analytics. initAppsFlyer registers a
 * conversion listener. Its success callback reads af_status and, for non-organic installs, the
 * media source, campaign, adset and channel, falling back to af_adset and af_channel. It stores
 * these values in SharedPrefs under the activity held by SessionManager. AppHelper's
 * authentication post later reads those keys back, so they are sent only if the listener has
 * already stored them. The event methods keep no state, and the AppsFlyer ones turn the Bundle
 * into a map through AppHelper.bundleToMap.
 */
package app.tracking;

import app.resid.SessionManager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.Objects;

import model.data.AppConfig;

public class AnalyticsTracker {
    public static void initAppsFlyer(Activity _act, AppConfig appConfig) {
        // Without an activity, a config or a dev key, AppsFlyer is never initialised and the
        // listener never runs, so the conversion keys in SharedPrefs stay as they were.
        if (_act == null || appConfig == null || TextUtils.isEmpty(appConfig.afDevKey)) {
            Log.d("initAppsflyer", "no config file with afDevKey");
            return;
        }
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Log.d("initAppsflyer", "onAppOpenAttribution: This is fake call.");
            }

            @Override
            public void onAttributionFailure(String error) {
                Log.d("initAppsflyer", "error onAttributionFailure : " + error);
            }

            @Override
            public void onConversionDataFail(String error) {
                Log.d("initAppsflyer", "error getting conversion data: " + error);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // A missing af_status makes requireNonNull throw; the outer catch only logs it, so
                // no conversion key is written on that call.
                try {
                    for (String attrName : conversionData.keySet())
                        Log.d("initAppsflyer", "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));

                    String conversionType;
                    String status = Objects.requireNonNull(conversionData.get("af_status")).toString();
                    // The match is exact and case-sensitive: any other status value, such as
                    // "Organic" or "non-organic", takes the organic branch.
                    if (status.equals("Non-organic")) {
                        try {
                            // Each attribute starts as the empty string, so an absent key is
                            // stored as "" rather than null.
                            String mediaSource = "";
                            Object mediaSourceObj = conversionData.get("media_source");
                            if (mediaSourceObj != null) {
                                Log.d("initAppsflyer", "mediaSourceObj:" + mediaSourceObj.toString());
                                mediaSource = mediaSourceObj.toString();
                            }
                            Log.d("initAppsflyer", "mediaSource:" + mediaSource);
                            String campaign = "";
                            Object campaingObj = conversionData.get("campaign");
                            if (campaingObj != null) {
                                Log.d("initAppsflyer", "campaignObj:" + campaingObj.toString());
                                campaign = campaingObj.toString();
                            }
                            Log.d("initAppsflyer", "campaign:" + campaign);
                            String adset = "";
                            Object adsetObj = conversionData.get("adset");
                            if (adsetObj != null) {
                                Log.d("initAppsflyer", "adsetObj:" + adsetObj.toString());
                                adset = adsetObj.toString();
                            }
                            // maybe af_adset?
                            if (TextUtils.isEmpty(adset)) {
                                Object afAdsetObj = conversionData.get("af_adset"); // search deeper
                                if (afAdsetObj != null) {
                                    Log.d("initAppsflyer", "afAdsetObj:" + afAdsetObj.toString());
                                    adset = afAdsetObj.toString();
                                }
                            }
                            // The fallback also applies when adset is present but empty. For
                            // example, with adset "" and af_adset "A1", "A1" is stored; with both
                            // absent, "" is stored.
                            Log.d("initAppsflyer", "adset:" + adset);
                            String channel = "";
                            Object channelObj = conversionData.get("channel"); // search deeper like af_adset
                            if (channelObj != null) {
                                Log.d("initAppsflyer", "channelObj:" + channelObj.toString());
                                channel = channelObj.toString();
                            }
                            // maybe af_channel?
                            if (TextUtils.isEmpty(channel)) {
                                Object afChannelObj = conversionData.get("af_channel"); // search deeper like af_adset
                                if (afChannelObj != null) {
                                    Log.d("initAppsflyer", "afChannelObj:" + afChannelObj.toString());
                                    channel = afChannelObj.toString();
                                }
                            }
                            Log.d("initAppsflyer", "channel:" + channel);
                            conversionType = "Non-organic";

                            // The writes use the activity held by SessionManager, not _act. If no
                            // activity is held yet, all five values, including conversionType, are
                            // dropped without a log.
                            if (SessionManager.getInstance() != null && SessionManager.getInstance().getActivity() != null) {
                                Activity act = SessionManager.getInstance().getActivity();
                                SharedPrefs.putString(act, "conversionType", conversionType);
                                SharedPrefs.putString(act, "mediaSource", mediaSource);
                                SharedPrefs.putString(act, "campaign", campaign);
                                SharedPrefs.putString(act, "adset", adset);
                                SharedPrefs.putString(act, "adsChannel", channel);
                            }
                        } catch (Exception e) {
                            // Only a failure inside the non-organic branch stores "None", and it
                            // writes through _act, the activity given at init.
                            SharedPrefs.putString(_act, "conversionType", "None");
                        }
                    } else {
                        Log.d("initAppsflyer", "Conversion: This is an organic install.");
                        conversionType = "Organic";

                        // Organic installs store only conversionType. The mediaSource, campaign,
                        // adset and adsChannel keys keep any values stored earlier.
                        if (SessionManager.getInstance() != null && SessionManager.getInstance().getActivity() != null) {
                            Activity act = SessionManager.getInstance().getActivity();
                            SharedPrefs.putString(act, "conversionType", conversionType);
                        }
                    }
                } catch (Exception e) {
                    Log.e("initAppsflyer", "Conversion data not read", e);
                }
            }
        };

        // The listener has to be passed to init before start, or conversion data has nowhere to
        // go. A minimum session gap of 0 sets no minimum time between sessions.
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        appsFlyerLib.setDebugLog(true);
        appsFlyerLib.setMinTimeBetweenSessions(0);
        appsFlyerLib.init(appConfig.afDevKey, conversionListener, _act);
        appsFlyerLib.start(_act);
    }

    public static void initFacebookSdk() {
        // Debug logging and auto-init are enabled and the SDK is fully initialised before
        // automatic app-event logging is turned off. Facebook events then come from explicit
        // logEvent calls such as logFacebookEvent.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public static void logAppsFlyerEvent(Activity _act, String eventName, Bundle params) {
        // params must not be null, because bundleToMap reads its key set.
        Map<String, Object> eventValue = AppHelper.bundleToMap(params);
        AppsFlyerLib.getInstance().logEvent(_act, eventName, eventValue);
    }

    public static void logAppsFlyerEventWithListener(Activity _act, String eventName, Bundle params, AppsFlyerRequestListener listener) {
        // The listener receives AppsFlyer's success or error for this single request.
        // TrackingReporter uses the error callback to resend.
        Map<String, Object> eventValue = AppHelper.bundleToMap(params);
        AppsFlyerLib.getInstance().logEvent(_act, eventName, eventValue, listener);
    }

    public static void logFacebookEvent(Activity _act, String name, Bundle params) {
        // A new logger is created for each event rather than kept between calls.
        AppEventsLogger logger = AppEventsLogger.newLogger(_act);
        if (logger != null)
            logger.logEvent(name, params);
    }

    public static void logFirebaseEvent(Activity _act, String eventName, Bundle param) {
        // getInstance returns the app-wide Firebase Analytics instance, so nothing is cached here.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(_act);
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent(eventName, param);
    }
}
