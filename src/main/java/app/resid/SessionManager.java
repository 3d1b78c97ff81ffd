/*
 * Keeps one shared session object that holds the current Activity in a static field. Analytics
 * events, push tokens and topics, Play Billing, app config, notification permission and sign-out
 * all go through it. initSdk has to run first: it stores the activity and config, saves the config
 * to SharedPrefs, fills the params list, starts the tracking SDKs, the push token and the billing
 * connection, and registers the lifecycle callbacks. Many methods read currentActivity and do
 * nothing, or return null, when it is unset. A CountDownTimer chain (advanceLevelTimer,
 * startCountdown, onFinish) reports play time at growing intervals, restarts at local midnight and
 * is cancelled by logout, forceLogout and openLoginCheck.
 */
package app.resid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.ApiClient;
import app.api.HubApiClient;
import app.api.IdApiClient;
import app.api.IdServiceClient;
import app.callbacks.ClientCallback;
import app.callbacks.ResultCallback;
import app.request.GetClientIpRequest;
import app.request.GetIapProductsRequest;
import app.request.RevokeTokenRequest;
import app.request.SelectCharacterRequest;
import app.tracking.AnalyticsTracker;
import app.tracking.AppHelper;
import app.tracking.DeviceUtils;
import app.tracking.LoginType;
import app.tracking.Logger;
import app.tracking.PlayTimeTracker;
import app.tracking.SharedPrefs;
import model.data.AppConfig;
import model.data.ConfigEntry;
import model.data.PurchaseRecord;
import model.data.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.MaitainCheckerWrapper;
import vlive.itap.domain.response.ProductWrapperNew;
import vlive.itap.domain.response.UserWrapper;
import vlive.itap.gui.HostActivity;

public class SessionManager {
    private static final String TAG = "SessionManager";
    /**
     * Created on the first getInstance call; the private constructor keeps other code from making
     * a second one.
     */
    private static SessionManager instance;
    /**
     * These three flags gate the Firebase, Facebook and AppsFlyer sends in the log methods.
     * Nothing in this class assigns them, so all three backends stay on.
     */
    private boolean firebaseLogEnabled = true;
    private boolean facebookLogEnabled = true;
    private boolean appsFlyerLogEnabled = true;
    /**
     * Set by initSdk and used as the Context for SharedPrefs, intents, billing and sign-in. It is
     * static and public, so MappingUserCallback reads it directly when it refreshes tokens.
     */
    public static Activity currentActivity;
    /**
     * Set only when initSdk receives a non-null config. getAppInfo falls back to the copy saved in
     * SharedPrefs while this is null, but saveLanguage, forceLogout and initAnalyticsTracking read
     * this field directly.
     */
    private static AppConfig appInfo;
    private ClientCallback mainCallback;
    private boolean productionMode = true;
    private UserWrapper userInfo = null;
    public String analyticsId;
    private ConnectionListener logoutListener;
    /**
     * Name/value entries exposed live through getParams. initSdk appends to this list on every
     * call and nothing here removes entries, so a second initSdk call leaves duplicates. Only the
     * fcm_token entry added after a token fetch is checked for an existing copy first.
     */
    private ArrayList<ConfigEntry> params = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Non-null while the play-time chain is active. The lifecycle callbacks cancel the timer
     * without clearing this reference, so a later onActivityStarted still sees it and resumes the
     * countdown.
     */
    public static CountDownTimer levelTimer;
    /**
     * Number of finished intervals since the last reset. advanceLevelTimer maps it to the next
     * interval length, and onFinish increments it.
     */
    private int retryCount = 0;
    /**
     * Milliseconds left on the running interval. Each tick updates it, and it is used to resume
     * the countdown when an activity starts again.
     */
    private long remainingMillis;
    /**
     * Sum of all scheduled intervals since the last reset. Each interval is added before it
     * starts, so the total that onFinish reports includes the interval that just ended.
     */
    private long elapsedMillis = 0;
    /**
     * Today's 23:59:59.999 in local time. advanceLevelTimer recomputes it on each call, and every
     * tick compares against it.
     */
    private long endOfDayMillis;
    private String pushId;
    private BillingClient billingClient;
    /**
     * Filled by queryProductPrices and read by purchaseProduct and getProducts. Only
     * connectBilling creates this list, so queryProductPrices depends on connectBilling having
     * run.
     */
    private List<PurchaseRecord> productList;
    /**
     * Starts true and guards the reconnect in onBillingServiceDisconnected. A disconnect sets it
     * false and reconnects once; only a successful setup with a ready client sets it true again,
     * so further disconnects before that do not reconnect.
     */
    private Boolean billingReady = true;
    /**
     * Receives the priced product list from queryProductPrices. fetchProducts sets it only when it
     * is given a non-null listener.
     */
    private ItemsListener productsListener;
    /**
     * Every startConnection call in this class passes this listener, so setup and disconnect
     * handling are the same for all of them.
     */
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.log(TAG, "onBillingSetupFinished");
                Log.i(TAG, "try query iap");
                // An OK setup result alone does not mark billing ready; the client must also
                // report that it is ready.
                if (billingClient !=null && billingClient.isReady()) {
                    billingReady = true;
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Logger.log(TAG, "onBillingServiceDisconnected");
            if (billingReady) {
                billingReady = false;
                billingClient.startConnection(billingStateListener);
            }
        }
    };

    /**
     * Length of the current play-time interval, chosen by advanceLevelTimer from retryCount.
     */
    private long levelDurationMillis;
    /**
     * Level and vip from the last notifyLevelUp call that passed its empty checks. Achievement
     * events fire only when a new value differs from these. Both start null, so the first valid
     * call always logs the two generic achievement events.
     */
    private String lastLevel = null;
    private String lastVip = null;
    /**
     * Allows queryProductPrices one reconnect-and-retry when billing is not ready. The first
     * attempt sets it false, and no code in this class sets it back.
     */
    private boolean canRetryBilling = true;

    /**
     * Only builds the lifecycle callbacks object; registering it and all other setup wait for
     * initSdk.
     */
    private SessionManager() {
        Log.d(TAG, "init VGameSDK");
        createLifecycleCallbacks();
    }

    /**
     * Rebuilds the config from the keys that initSdk writes; getAppInfo uses it while the static
     * appInfo is unset. Fields that initSdk skipped for being empty come back as whatever
     * SharedPrefs returns for a missing key.
     */
    private AppConfig loadAppInfoFromPrefs() {
        AppConfig config = new AppConfig();
        String version = SharedPrefs.getString(currentActivity,
                "PREF_POST_VERSION");

        // The stored version marks that a config was saved at all. Without it this returns null,
        // and notifyLevelUp checks for that before reading the lists.
        if (TextUtils.isEmpty(version)) {
            return null;
        }

        config.version = version;

        config.clientId = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_CLIENT_ID");
        config.clientSecret = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_CLIENT_SECRET");
        config.platformOS = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_PLATFORM_OS");
        config.locale = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_LOCALE");
        config.afDevKey = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_AF_DEV_KEY");
        config.appleClientId = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_APPLE_CLIENT_ID");
        config.siteKey = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_SITE_KEY");
        config.scope = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_SCOPE");
        config.googleWebClientId = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_GOOGLE_WEB_CLIENT_ID");
        config.packageId = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_PACKAGE_ID");

        String levels = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_ACHIEVED_LEVELS");

        // initSdk stores the level and vip lists as JSON arrays, and they are parsed back here.
        // notifyLevelUp checks each array for null before looping.
        config.achievedLevels = new Gson().fromJson(levels, String[].class);

        String vips = SharedPrefs.getString(currentActivity,
                "PREF_APP_INFO_ACHIEVED_VIPS");

        config.achievedVips = new Gson().fromJson(vips, String[].class);

        return config;
    }

    /**
     * Stores DeviceUtils.getDeviceId under DEVICE_ID. This class's own getDeviceId returns the
     * device model instead, and that model is what syncCharacterMapping sends.
     */
    private void saveDeviceId() {
        String deviceId = DeviceUtils.getDeviceId(currentActivity);
        SharedPrefs.putString(currentActivity, "DEVICE_ID", deviceId);
        Log.d("dev12123", deviceId);
    }

    /**
     * Called by openLoginCheck before it starts the host screen. It stores the config locale, or
     * vi when the static appInfo is unset or has no locale.
     */
    private void saveLanguage() {
        String language = "vi";
        if (appInfo != null && !TextUtils.isEmpty(appInfo.locale)) {
            language = appInfo.locale;
        }
        SharedPrefs.putString(currentActivity, "language", language);
    }

    /**
     * Each screen opener starts HostActivity with an integer under KEY_ACTIVITY_EXTRA_DATA: 99
     * here with the message under KEY_ACTIVITY_STRING_DATA, 100 for status, 101 for notification
     * permission, 3 for purchase and 1 for login. Without a current activity nothing opens.
     */
    private void openErrorScreen(String content) {
        if (currentActivity != null) {
            final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
            mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 99);
            mainScreen.putExtra("KEY_ACTIVITY_STRING_DATA", content);

            currentActivity.startActivity(mainScreen);
        }
    }

    /**
     * Returns the last millisecond of today in the device's time zone. Called at 14:05, it gives
     * today at 23:59:59.999, so an interval started at 23:59:40 hits it on the first tick after
     * midnight.
     */
    private long computeEndOfDayMillis() {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTimeInMillis();
    }

    /**
     * Uses code 100 and puts the text under KEY_ACTIVITY_STRING_DATA_2, a different key from the
     * one openErrorScreen uses. MappingUserRetryCallback reaches this method through
     * openStatusScreenOf.
     */
    private void openStatusScreen(String content) {
        if (currentActivity != null) {
            final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
            mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 100);
            mainScreen.putExtra("KEY_ACTIVITY_STRING_DATA_2", content);

            currentActivity.startActivity(mainScreen);
        }
    }

    /**
     * Uses code 101 with an empty text. requestNotificationPermission opens it once two system
     * requests have already been made.
     */
    private void openNotificationPermissionScreen() {
        if (currentActivity != null) {
            final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
            mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 101);
            mainScreen.putExtra("KEY_ACTIVITY_STRING_DATA", "");

            currentActivity.startActivity(mainScreen);
        }
    }


    /**
     * Goes through getAppInfo, so a config saved on an earlier launch is used while the static
     * field is unset.
     */
    private void syncAppConfig() {
        AppHelper.fetchAppConfig(getAppInfo());
    }


    /**
     * Returns the one instance and creates it on first use. The constructor only prepares the
     * lifecycle callbacks, so initSdk must still be called.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Looks up the client IP and stores it under PREF_IPV4. Errors are ignored, so an earlier
     * stored value stays in place.
     */
    private void fetchIpAddress() {
        new GetClientIpRequest()
                .execute(new ResultCallback<String>() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onSuccess(String ipAddress) {
                        SharedPrefs.putString(currentActivity, "PREF_IPV4", ipAddress);
                        Log.d("dev", ipAddress);
                    }

                    @Override
                    public void onRequestError(int code, Throwable throwable) {

                    }

                    @Override
                    public void onRequestFinish() {

                    }
                });
    }

    /**
     * Resets the counters only when a timer exists. remainingMillis is left as it is;
     * onActivityStarted resumes only when levelTimer is non-null, so the old value is not used
     * after this.
     */
    private void cancelLevelTimer(){
        if (levelTimer !=null) {
            levelTimer.cancel();
            retryCount = 0;
            elapsedMillis = 0;
            levelTimer = null;
        }
    }
    /**
     * Stores the numeric API level as text, for example "33" on Android 13.
     */
    private void saveOsVersion() {
        int version = Build.VERSION.SDK_INT;
        SharedPrefs.putString(currentActivity, "OS_VERSION", Integer.toString(version));
        Log.d("dev1212", Integer.toString(version));
    }

    /**
     * Turns the server's product list into a Play query for one-time (INAPP) products. For each
     * product Play returns, it builds a PurchaseRecord with the formatted store price and the
     * server's name, appends it to productList and then hands the list to productsListener.
     * billingClient must already exist, which connectBilling ensures when an activity is set.
     */
    private void queryProductPrices(List<ProductWrapperNew> productListResponse) {
        Logger.log("devcheckpayment", "1");
        // Cleared first because the response appends to this list, so afterwards it holds only the
        // results of this query.
        if (productList != null) {
            productList.clear();
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (ProductWrapperNew sku : productListResponse) {
            Logger.log("devcheckpayment", sku.getProductId());
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku.getProductId())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        // When the client is not ready, this starts one connection and calls itself right away.
        // startConnection returns before setup finishes, so the second call normally still finds
        // the client not ready. With canRetryBilling now false, that call only logs.
        if (billingClient.isReady()) {
            Logger.log("devcheckpayment", "2");
            Logger.log("devcheckpayment", "productList.size = " + products.size());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(products)
                            .build();
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(
                                BillingResult billingResult,
                                List<ProductDetails> productDetailsList) {
                            Logger.log("devcheckpayment", "3");
                            Logger.log("devcheckpayment", String.valueOf(productDetailsList.size()));
                            // Only products that Play returned become records; server products the
                            // store does not know are left out.
                            for (ProductDetails details : productDetailsList) {
                                PurchaseRecord item = new PurchaseRecord();
                                item.setProductDetails(details);
                                // The query asked only for INAPP products, which carry one-time
                                // offer details holding the display price.
                                item.setPrice(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                // Copies the id and name from the server entry with the same id.
                                // If no entry matches, they stay unset on the record.
                                for (ProductWrapperNew product : productListResponse) {
                                    if (details.getProductId().equals(product.getProductId())) {
                                        Logger.log("devcheckpayment", "5");
                                        item.setProductId(product.getProductId());
                                        item.setProductName(product.getProductName());
                                    }
                                }
                                productList.add(item);
                            }
                            // The listener stored by fetchProducts gets the live list itself, not
                            // a copy.
                            if (productsListener != null) {
                                productsListener.onItems(productList);
                            }
                        }
                    });
        } else {
            Logger.log("TAG", "can't getPriceFromStore");
            if(canRetryBilling) {
                Logger.log("TAG", "can't getPriceFromStore 2");
                canRetryBilling = false;
                billingClient.startConnection(billingStateListener);
                queryProductPrices(productListResponse);
            }
        }
    }

    /**
     * Uses the token cached in PREF_PUSH_ID if there is one and subscribes to topics at once.
     * Otherwise it asks FCM for a token, and onPushTokenReceived saves it and subscribes.
     */
    private void initPushToken() {
        pushId = SharedPrefs.getString(currentActivity, "PREF_PUSH_ID");
        Log.d("dev", "pushId = " + pushId);
        if (TextUtils.isEmpty(pushId)) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> onPushTokenReceived(task))
                    .addOnFailureListener(e -> logPushTokenError(e));
        } else {
            subscribeFcmTopics();
        }
        // This runs before the asynchronous fetch completes, so on a first launch it passes the
        // still-empty cached value. The new token reaches prefs and params only in
        // onPushTokenReceived.
        AppHelper.updatePushId(currentActivity, pushId);
    }

    private void initAnalyticsTracking() {
        AnalyticsTracker.initAppsFlyer(currentActivity, appInfo);
    }

    /**
     * Creates productList if needed, builds the billing client once against the current activity,
     * and starts a connection unless the client is already ready. Purchase updates go to an empty
     * listener.
     */
    private void connectBilling() {
        if (productList == null) {
            productList = new ArrayList<>();
        }
        if (currentActivity != null) {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(currentActivity)
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

                            }
                        }).enablePendingPurchases().build();
            } else if (billingClient.isReady()) {
                // A ready client needs no new connection.
                return;
            }
            billingClient.startConnection(billingStateListener);
        }
    }


    private void initTrackingSdk() {
        AnalyticsTracker.initFacebookSdk();
    }


    /**
     * Pauses and resumes the play-time countdown along with the host activities. Saving instance
     * state cancels the running timer but keeps the reference, and the next start rebuilds the
     * timer from remainingMillis.
     */
    private void createLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Logger.log("TAG", "onActivityStarte");
                if (levelTimer != null) {
                    // startCountdown cancels any timer that is still running, so this also
                    // restarts an uncancelled timer from its last tick, losing up to about a
                    // second. endOfDayMillis is not recomputed here.
                    startCountdown(remainingMillis);
                }

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Logger.log("TAG", "onActivityResumed");
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Logger.log("TAG", "onActivityPaused");


            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                Logger.log("TAG", "onActivitySaveInstanceState");
                if (levelTimer != null) {
                    // Cancels without nulling levelTimer, so onActivityStarted can still tell that
                    // a chain was active.
                    levelTimer.cancel();
                }
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Logger.log("TAG", "onActivityDestroyed");
            }
        };
    }

    /**
     * On a failed task it only logs. On success it stores the token in pushId and subscribes to
     * topics. When the token is non-empty, it also saves the token under PREF_PUSH_ID and adds one
     * GOOGLE fcm_token entry to params.
     */
    private void onPushTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("dev", "Fetching FCM registration token failed",
                    task.getException());
            return;
        }

        pushId = task.getResult();
        // Topic subscription does not use the token, so it runs even when the result is empty.
        subscribeFcmTopics();

        if (!TextUtils.isEmpty(pushId)) {
            Log.d("dev", "callback pushId = " + pushId);

            SharedPrefs.putString(currentActivity, "PREF_PUSH_ID", pushId);

            if (!TextUtils.isEmpty(pushId)) {
                boolean hasPushIdParam = false;

                // Skips the add when initSdk already put in an fcm_token entry from the cached
                // token, so this path adds at most one entry.
                for (ConfigEntry param : params) {
                    if (param.getLoginType() == LoginType.GOOGLE &&
                            "fcm_token".equals(param.getName())) {
                        hasPushIdParam = true;
                        break;
                    }
                }

                if (!hasPushIdParam) {
                    params.add(new ConfigEntry(LoginType.GOOGLE, "fcm_token", pushId, true));
                }
            }
        }
    }

    private static void logPushTokenError(Exception e) {
        Log.d("dev", e.getMessage());
    }

    /**
     * Both the permission check and the dialog need an activity, so nothing happens without one.
     */
    private void requestNotificationPermissionIfNeeded() {
        if (currentActivity != null) {
            requestNotificationPermission();
        }
    }
    private static void logFinishCheck(@NonNull Task<Void> task) {
        Logger.log("dev", "check finish");
    }

    /**
     * Launches the review flow on the current activity once the ReviewInfo request succeeds;
     * completion is only logged.
     */
    private static void handleReviewResult(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(currentActivity, reviewInfo);
            flow.addOnCompleteListener(task2 -> logFinishCheck(task2));
        } else {
            ((ReviewException) task.getException()).getErrorCode();
        }
    }

    /**
     * Package-visible static bridge that lets MappingUserRetryCallback open the private status
     * screen of a given manager.
     */
    static void openStatusScreenOf(SessionManager manager, String content) {
        manager.openStatusScreen(content);
    }

    /**
     * Passes the total seconds from onFinish to a new PlayTimeTracker, for example 180 after the
     * third interval.
     */
    private void scheduleSync(long elapsedSecs) {
        PlayTimeTracker tracker = new PlayTimeTracker(elapsedSecs);
        tracker.startTracking();
    }

    /**
     * Subscribes to two FCM topics. If both names are cached, it subscribes to them directly and
     * clears the cached name of any subscription that fails. Otherwise it asks the hub app-config
     * endpoint for the topic list, subscribes to the first two names and caches each one only when
     * its subscription succeeds. Either way, the next call fetches again any topic that is not
     * cached.
     */
    private void subscribeFcmTopics() {
        String topics1 = SharedPrefs.getString(currentActivity, "PREF_FCM_TOPICS_1");
        String topics2 = SharedPrefs.getString(currentActivity, "PREF_FCM_TOPICS_2");
        Logger.log("dev", topics1 + "&" + topics2);

        if (topics1 != null && topics2 != null && !TextUtils.isEmpty(topics1) && !TextUtils.isEmpty(topics2)) {
            FirebaseMessaging.getInstance().subscribeToTopic(topics1)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribed 1";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed 1";
                                // Clearing the cached name sends the next call down the fetch
                                // branch.
                                SharedPrefs.putString(currentActivity, "PREF_FCM_TOPICS_1", "");
                            }
                            Log.d("dev", msg);
                        }
                    });
            FirebaseMessaging.getInstance().subscribeToTopic(topics2)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String msg = "Subscribed 2";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed 2";
                                SharedPrefs.putString(currentActivity, "PREF_FCM_TOPICS_2", "");
                            }
                            Log.d("dev", msg);
                        }
                    });
        } else {
            final ApiClient hubApiClient = HubApiClient.getInstance();

            final HashMap<String, Object> parameters = new HashMap<>();
            // Going through getAppInfo lets a config saved in prefs supply the package id.
            parameters.put("appPackage",
                    SessionManager.getInstance().getAppInfo().packageId);

            Call<ResponseBody> call = hubApiClient.get("sdk-api/service/app-config", parameters, null);
            if (call != null) {
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                // The raw body is read as bytes and parsed with Gson into a
                                // BaseResponse of MaitainCheckerWrapper.
                                String  data = new String(response.body().bytes());

                                Logger.log("dev", data);
                                Type type = new TypeToken<BaseResponse<MaitainCheckerWrapper>>() {
                                }.getType();
                                BaseResponse<MaitainCheckerWrapper> baseResponse = new Gson().fromJson(data, type);

                                // Only a code of 0 leads to subscriptions; any other code ends
                                // here without a log.
                                if (baseResponse.getCode() == 0) {
                                    List<String> topics = baseResponse.getData().getFcmTopics();
                                    // The list must hold at least two names. With fewer, an
                                    // IndexOutOfBoundsException is thrown, and the catch below
                                    // prints it.
                                    Logger.log("dev", topics.get(0) + "&" + topics.get(1));
                                    FirebaseMessaging.getInstance().subscribeToTopic(topics.get(0))
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            String msg = "Subscribed 14";
                                            if (!task.isSuccessful()) {
                                                msg = "Subscribe failed 1";
                                            } else {
                                                // Caching only on success means a failed topic is
                                                // fetched again on the next call.
                                                SharedPrefs.putString(currentActivity, "PREF_FCM_TOPICS_1", topics.get(0));
                                            }
                                            Log.d("dev", msg);
                                        }
                                    });
                                    FirebaseMessaging.getInstance().subscribeToTopic(topics.get(1))
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            String msg = "Subscribed 2";
                                            if (!task.isSuccessful()) {
                                                msg = "Subscribe failed 2";
                                            } else {
                                                SharedPrefs.putString(currentActivity, "PREF_FCM_TOPICS_2", topics.get(1));
                                            }
                                            Log.d("dev", msg);
                                        }
                                    });
                                }
                            } else {
                                Logger.log("dev", response.errorBody().string());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.log("dev", t.getMessage());

                        // A transport failure is reported as af_error_api with the API name. It
                        // goes through logEvent, so the dev_ prefix applies.
                        final Bundle bundle = new Bundle();
                        bundle.putString("af_api", "hub_app_config_api");
                        getInstance().logEvent("af_error_api", bundle);
                    }
                });
            }
        }
    }
    /**
     * Runs only on Android 13 (API 33) and later, where posting notifications needs a runtime
     * permission, and only while that permission is denied. The request count lives in
     * PREF_MAX_REQUEST_PERMISSION_NOTIFICATION, and the system request uses code 10001.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(currentActivity,
                    Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_DENIED) {

                // After two system requests, show the in-app permission screen instead
                int maxRequestTime = SharedPrefs.getInt(currentActivity,
                        "PREF_MAX_REQUEST_PERMISSION_NOTIFICATION", 0);

                // Trace: a stored 0 stores 1 and asks; 1 stores 2 and asks; 2 or more opens the
                // in-app screen on every call from then on.
                if (maxRequestTime >= 2) {
                    openNotificationPermissionScreen();
                } else {
                    SharedPrefs.putInt(currentActivity, "PREF_MAX_REQUEST_PERMISSION_NOTIFICATION", ++maxRequestTime);
                    currentActivity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 10001);
                }
            }
        }
    }

    /**
     * Replaces any running timer with a new one of the given length that ticks each second. Ticks
     * record the remaining time and watch for midnight. The finish reports play time, increments
     * retryCount and schedules the next interval, which keeps the chain going.
     */
    private void startCountdown(long durationMs) {
        if (levelTimer != null) {
            levelTimer.cancel();
            levelTimer = null;
        }
        levelTimer = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                remainingMillis = millisUntilFinished;
                long now = System.currentTimeMillis();

                // Crossing local midnight restarts the backoff from 30 s through restartLevelTimer,
                // which cancels this timer. The return stops work after the timer has been
                // replaced.
                if (now >= endOfDayMillis) {
                    restartLevelTimer();
                    return;
                }

            }

            @Override
            public void onFinish() {
                // elapsedMillis already includes this interval. For example, after the first two
                // 30 s intervals it is 60000, reported as 60.
                long elapsedSecs = elapsedMillis / 1000;
                scheduleSync(elapsedSecs);
                retryCount++;
                // Starting the next interval from onFinish keeps the chain running until something
                // cancels levelTimer.
                advanceLevelTimer();


            }
        }.start();
    }


    /**
     * Clears local auth state and signs out of Facebook and Google without revoking tokens on the
     * server, unlike logout. It then logs af_logout, calls the logout listener with null and stops
     * the play-time chain.
     */
    public void forceLogout() {
        Logger.log(TAG, "forceLogout!!!");
        getUserInfo();
        SharedPrefs.clearAuthPrefs(currentActivity);

        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        // Reads the static appInfo directly, so it relies on initSdk having been given a config.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(appInfo.googleWebClientId)
                .requestEmail()
                .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        if (googleSignInClient != null) {
            googleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(),
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Logger.log(TAG, "forceLogout google!!!");
                                }
                            });
        }
        Bundle bundle = new Bundle();
        logEvent("af_logout", bundle);

        if (logoutListener != null) {
            logoutListener.onSession(null);
        }

        // Stopping the chain here resets retryCount and elapsedMillis, so play time counts from
        // zero again after the next start.
        cancelLevelTimer();
    }

    /**
     * Sends the selected character to the server only when an access token is stored.
     * MappingUserCallback refreshes the token on -1001 and replays this call. notifyLevelUp runs
     * afterwards whether or not a request was sent.
     */
    public void syncCharacterMapping(String characterName,
                              String characterId,
                              String characterLevel,
                              String serverName,
                              String serverId) {
        String accessToken = getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            Logger.log("TAG", "mappingUser");
            SelectCharacterRequest request;
            final HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("appPackage",
                    getAppInfo().packageId);
            // platformOS must be set in the config; the value is sent in lower case.
            parameters.put("platformOS", getAppInfo().platformOS.toLowerCase());
            // device is the model name from getDeviceId, not the DEVICE_ID value stored by
            // saveDeviceId.
            parameters.put("device", getDeviceId());
            parameters.put("server", serverId);
            parameters.put("characterId", characterId);
            parameters.put("characterName", characterName);
            parameters.put("characterLevel", characterLevel);
            parameters.put("serverName", serverName);
            request = new SelectCharacterRequest(parameters);

            request.execute(new MappingUserCallback(this, characterName, characterId, characterLevel, serverName, serverId), String.class);
        }
        // vip is fixed at "0", which passes notifyLevelUp's empty check. Vip events then fire only
        // when lastVip held something other than "0", such as on the first call.
        notifyLevelUp(characterName, characterId, characterLevel, serverName, serverId, "0");
    }

    /**
     * Returns null without an activity, and in that case syncCharacterMapping skips its request.
     */
    public String getAccessToken() {
        if (currentActivity != null) {
            return SharedPrefs.getString(currentActivity, "PREF_ACCESS_TOKEN");
        }
        return null;
    }

    /**
     * Opens the purchase screen (code 3) with the product, server and character ids when billing
     * is ready and the product is in productList; otherwise it shows an error screen. A missing or
     * not-ready client triggers connectBilling and the billing_not_ready message, and this call
     * returns without opening the purchase screen.
     */
    public void purchaseProduct(String productId, String characterId, String serverId) {
        Logger.log(TAG, "ProductId: " + productId);

        if (billingClient == null) {
            connectBilling();
            if (currentActivity != null) {
                final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
                mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 99);
                mainScreen.putExtra("KEY_ACTIVITY_STRING_DATA", currentActivity.getString(StringIds.billing_not_ready));
                currentActivity.startActivity(mainScreen);
            }
            return;
        } else {
            if (!billingClient.isReady()) {
                connectBilling();
                if (currentActivity != null) {
                    final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
                    mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 99);
                    mainScreen.putExtra("KEY_ACTIVITY_STRING_DATA", currentActivity.getString(StringIds.billing_not_ready));
                    currentActivity.startActivity(mainScreen);
                }
                return;
            }
        }

        // productList is filled only by fetchProducts through queryProductPrices, so a product is
        // found only after that query has answered.
        if (productList != null && productList.size() > 0
                && AppHelper.findProductById(productList, productId) != null) {
            if (currentActivity != null) {
                final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
                mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 3);
                mainScreen.putExtra("LastProductId", productId);
                mainScreen.putExtra("LastServerId", serverId);
                mainScreen.putExtra("LastCharacterId", characterId);

                currentActivity.startActivity(mainScreen);
            }
            return;
        } else {
            openErrorScreen(currentActivity.getString(StringIds.product_not_found));
        }
    }


    public Activity getActivity() {
        return currentActivity;
    }


    /**
     * Chooses the next interval from retryCount: 0-1 gives 30 s, 2-3 gives 2 min, 4 gives 10 min,
     * 5 gives 15 min, 6 gives 30 min, and 7 or more gives 60 min. Traced from a reset, onFinish
     * reports 30, 60, 180, 300, 900, 1800, 3600 and 7200 s, then one more hour each time.
     */
    public void advanceLevelTimer() {
        if (retryCount == 0 || retryCount == 1) {
            levelDurationMillis = 30_000;
        } else if (retryCount == 2 || retryCount == 3) {
            levelDurationMillis = 120_000;
        } else if (retryCount == 4) {
            levelDurationMillis = 10 * 60_000;
        } else if (retryCount == 5) {
            levelDurationMillis = 15 * 60_000;
        } else if (retryCount == 6) {
            levelDurationMillis = 30 * 60_000;
        } else if (retryCount >= 7) {
            levelDurationMillis = 60 * 60_000;
        }
        elapsedMillis += levelDurationMillis;
        // Recomputed at each step, so an interval that crosses midnight is caught by its next
        // tick, which restarts the chain.
        endOfDayMillis = computeEndOfDayMillis();
        startCountdown(levelDurationMillis);
    }

    /**
     * Without the static field, this rebuilds the config from SharedPrefs on every call without
     * caching it. It returns null when no config was ever saved.
     */
    public AppConfig getAppInfo() {
        return appInfo == null ? loadAppInfoFromPrefs() : appInfo;
    }


    /**
     * Resets the counters when a chain exists, then starts again from the 30 s interval; onTick
     * calls it at midnight. With no timer, the counters are left as they are, which is zero after
     * cancelLevelTimer or on a new instance.
     */
    public void restartLevelTimer() {
        if (levelTimer != null) {
            retryCount = 0;
            elapsedMillis = 0;
            levelTimer.cancel();
            levelTimer = null;
        }
        advanceLevelTimer();
    }

    /**
     * Requests review info and then, in handleReviewResult, launches the flow on whatever activity
     * is current at that point.
     */
    public void requestInAppReview() {
        final ReviewManager reviewManager = ReviewManagerFactory.create(currentActivity);

        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> handleReviewResult(reviewManager, task));
    }

    /**
     * Returns the live list, which the next product query clears and refills.
     */
    public List<PurchaseRecord> getProducts() {
        return productList;
    }
    public void setProductionMode(boolean productionMode) {
        this.productionMode = productionMode;
    }

    /**
     * Parses the JSON stored under PREF_USER_INFO on each call and returns null when nothing is
     * stored.
     */
    public UserInfo getUserInfo() {
        Gson gson = new Gson();
        UserInfo userInfo = null;
        String userInfoJson = SharedPrefs.getString(
                currentActivity, "PREF_USER_INFO");
        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfo = gson.fromJson(userInfoJson, UserInfo.class);
        }
        return userInfo;
    }


    public void setLogoutListener(ConnectionListener logoutListener) {
        this.logoutListener = logoutListener;
    }



    /**
     * Returns the device model, not the id that saveDeviceId stores.
     */
    public String getDeviceId() {
        return DeviceUtils.getDeviceModel();
    }

    /**
     * Returns the cached Firebase app instance id when it is known. Otherwise it starts an
     * asynchronous fetch and returns an empty string at once; a later call returns the id once the
     * fetch has succeeded.
     */
    public String loadAnalyticsId() {
        if (!TextUtils.isEmpty(analyticsId)) {
            return analyticsId;
        }

        if (currentActivity != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics
                    .getInstance(currentActivity);
            firebaseAnalytics.getAppInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isSuccessful()) {
                                analyticsId = task.getResult();
                            }
                        }
                    });
        }

        return "";
    }


    /**
     * Sends one event to each enabled backend, and only when an activity is set. Outside
     * production mode the name gets a dev_ prefix, so af_logout is sent as dev_af_logout.
     */
    public void logEvent(String eventName, Bundle params) {
        if (currentActivity != null) {
            if (!isProductionMode()) {
                eventName = String.format("dev_%s", eventName);
            }
            Logger.log("LOG TAG", eventName);
            if (firebaseLogEnabled) {
                AnalyticsTracker.logFirebaseEvent(currentActivity, eventName, params);
            }
            if (facebookLogEnabled) {
                AnalyticsTracker.logFacebookEvent(currentActivity, eventName, params);
            }

            if (appsFlyerLogEnabled) {
                AnalyticsTracker.logAppsFlyerEvent(currentActivity, eventName, params);
            }
        }

    }


    public String getIdToken() {
        if (currentActivity != null) {
            return SharedPrefs.getString(currentActivity, "PREF_ID_TOKEN");
        }
        return null;
    }

    /**
     * Applies the same prefix rule but sends only to AppsFlyer, passing the listener on.
     */
    public void logAppsFlyerEvent(String eventName, Bundle params, AppsFlyerRequestListener listener) {
        if (currentActivity != null) {
            if (!isProductionMode()) {
                eventName = String.format("dev_%s", eventName);
            }
            Logger.log("LOG APPSFLYER TAG", eventName);
            if (appsFlyerLogEnabled) {
                AnalyticsTracker.logAppsFlyerEventWithListener(currentActivity, eventName, params, listener);
            }
        }
    }

    /**
     * Applies the same prefix rule and sends to Firebase and Facebook, but not to AppsFlyer.
     */
    public void logFacebookFirebaseEvent(String eventName, Bundle params) {
        if (currentActivity != null) {
            if (!isProductionMode()) {
                eventName = String.format("dev_%s", eventName);
            }

            Logger.log("LOG GOOGLEFACE TAG", eventName);


            if (firebaseLogEnabled) {
                AnalyticsTracker.logFirebaseEvent(currentActivity, eventName, params);
            }
            if (facebookLogEnabled) {
                AnalyticsTracker.logFacebookEvent(currentActivity, eventName, params);
            }
        }
    }

    /**
     * Returns the live list, so callers see later additions such as the fcm_token entry.
     */
    public ArrayList<ConfigEntry> getParams() {
        return params;
    }

    public ClientCallback getMainCallback() {
        return mainCallback;
    }

    public void setMainCallback(ClientCallback mainCallback) {
        this.mainCallback = mainCallback;
    }

    public String getRefreshToken() {
        if (currentActivity != null) {
            return SharedPrefs.getString(currentActivity, "PREF_REFRESH_TOKEN");
        }
        return null;
    }

    public ConnectionListener getLogoutListener() {
        return logoutListener;
    }

    /**
     * Waits 3 s on the main thread before checking the permission. The current activity is read
     * when the delay ends, not when this method is called.
     */
    public void scheduleNotificationPermission() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            requestNotificationPermissionIfNeeded();
        }, 3000);
    }

    /**
     * Must be called before the rest of the class is used, and may be called again with a new
     * activity. It stores the activity, saves each non-empty config field to prefs and params, and
     * adds the Google resource values. It then starts the SDKs, push, billing and config sync,
     * registers the lifecycle callbacks and logs the launch, first-launch and upgrade events.
     */
    public void initSdk(final @NonNull Activity activity, AppConfig appConfig) {
        // Runs only on a later call with a different activity: a missing client is built against
        // the new activity and connected, and a client that is not ready reconnects. On the first
        // call currentActivity is null, and connectBilling below does this work.
        if (currentActivity != null && currentActivity != activity) {
            Logger.log("devcheck", "dev init activity");
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity)
                        .setListener(new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {

                            }
                        }).enablePendingPurchases().build();
                billingClient.startConnection(billingStateListener);
            } else if (!billingClient.isReady()) {
                billingClient.startConnection(billingStateListener);
            }
        }
        // Set before anything below, because those helpers read the static field rather than the
        // parameter.
        currentActivity = activity;

        if (appConfig != null) {
            // With a null config, the previous static appInfo is kept and nothing is saved.
            appInfo = appConfig;
            // get api params
            if (!TextUtils.isEmpty(appConfig.version)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "version", appConfig.version));
                // loadAppInfoFromPrefs checks this key to decide whether a config was saved.
                SharedPrefs.putString(activity, "PREF_POST_VERSION",
                        appConfig.version);
            }
            if (!TextUtils.isEmpty(appConfig.clientId)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "clientId", appConfig.clientId));
                SharedPrefs.putString(activity, "PREF_APP_INFO_CLIENT_ID",
                        appConfig.clientId);
            }
            if (!TextUtils.isEmpty(appConfig.clientSecret)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "clientSecret", appConfig.clientSecret));

                SharedPrefs.putString(activity, "PREF_APP_INFO_CLIENT_SECRET",
                        appConfig.clientSecret);
            }
            if (!TextUtils.isEmpty(appConfig.platformOS)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "platformOS", appConfig.platformOS));
                SharedPrefs.putString(activity, "PREF_APP_INFO_PLATFORM_OS",
                        appConfig.platformOS);
            }
            if (!TextUtils.isEmpty(appConfig.locale)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "locale", appConfig.locale));
                SharedPrefs.putString(activity, "PREF_APP_INFO_LOCALE",
                        appConfig.locale);
            }
            if (!TextUtils.isEmpty(appConfig.afDevKey)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "afDevKey", appConfig.afDevKey));

                SharedPrefs.putString(activity, "PREF_APP_INFO_AF_DEV_KEY",
                        appConfig.afDevKey);
            } else {
                // Unlike the other fields, an empty afDevKey or appleClientId still adds an entry
                // with the literal text "null". Nothing is written to prefs, so a previously saved
                // value stays.
                params.add(new ConfigEntry(LoginType.APP_INFO, "afDevKey", "null"));
            }
            if (!TextUtils.isEmpty(appConfig.appleClientId)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "appleClientId", appConfig.appleClientId));
                SharedPrefs.putString(activity, "PREF_APP_INFO_APPLE_CLIENT_ID",
                        appConfig.appleClientId);
            } else {
                params.add(new ConfigEntry(LoginType.APP_INFO, "appleClientId", "null"));
            }
            if (!TextUtils.isEmpty(appConfig.siteKey)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "siteKey", appConfig.siteKey));
                SharedPrefs.putString(activity, "PREF_APP_INFO_SITE_KEY",
                        appConfig.siteKey);
            }
            if (!TextUtils.isEmpty(appConfig.scope)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "scope", appConfig.scope));
                SharedPrefs.putString(activity, "PREF_APP_INFO_SCOPE",
                        appConfig.scope);
            }

            if (!TextUtils.isEmpty(appConfig.googleWebClientId)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "googleWebClientId", appConfig.googleWebClientId));
                SharedPrefs.putString(activity, "PREF_APP_INFO_GOOGLE_WEB_CLIENT_ID",
                        appConfig.googleWebClientId);
            }

            if (!TextUtils.isEmpty(appConfig.packageId)) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "packageId", appConfig.packageId));
                SharedPrefs.putString(activity, "PREF_APP_INFO_PACKAGE_ID",
                        appConfig.packageId);
            }

            if (appConfig.achievedLevels != null && appConfig.achievedLevels.length > 0) {
                // params gets the Arrays.toString form while prefs get JSON. Levels 10 and 20 give
                // "[10, 20]" in params and ["10","20"] in prefs, which loadAppInfoFromPrefs parses
                // back.
                params.add(new ConfigEntry(LoginType.APP_INFO, "achievedLevels", Arrays.toString(appConfig.achievedLevels)));
                SharedPrefs.putString(activity, "PREF_APP_INFO_ACHIEVED_LEVELS",
                        new Gson().toJson(appConfig.achievedLevels));
            }

            if (appConfig.achievedVips != null && appConfig.achievedVips.length > 0) {
                params.add(new ConfigEntry(LoginType.APP_INFO, "achievedVips", Arrays.toString(appConfig.achievedVips)));
                SharedPrefs.putString(activity, "PREF_APP_INFO_ACHIEVED_VIPS",
                        new Gson().toJson(appConfig.achievedVips));
            }
        }

        // These Google resource strings are added on every call, whether or not a config was
        // given.
        params.add(new ConfigEntry(LoginType.GOOGLE, "default_web_client_id", activity.getString(StringIds.default_web_client_id)));
        params.add(new ConfigEntry(LoginType.GOOGLE, "gcm_defaultSenderId", activity.getString(StringIds.gcm_defaultSenderId)));
        params.add(new ConfigEntry(LoginType.GOOGLE, "google_api_key", activity.getString(StringIds.google_api_key)));
        params.add(new ConfigEntry(LoginType.GOOGLE, "google_app_id", activity.getString(StringIds.google_app_id)));
        params.add(new ConfigEntry(LoginType.GOOGLE, "google_crash_reporting_api_key", activity.getString(StringIds.google_crash_reporting_api_key)));
        params.add(new ConfigEntry(LoginType.GOOGLE, "google_storage_bucket", activity.getString(StringIds.google_storage_bucket)));
        params.add(new ConfigEntry(LoginType.GOOGLE, "project_id", activity.getString(StringIds.project_id)));

        String activityPushId = SharedPrefs.getString(activity, "PREF_PUSH_ID");
        if (!TextUtils.isEmpty(activityPushId)) {
            // Seeds fcm_token from a token cached on an earlier launch; onPushTokenReceived skips
            // its own add when this entry exists.
            params.add(new ConfigEntry(LoginType.GOOGLE, "fcm_token", activityPushId, true));
        }

        DeviceUtils.logDisplayInfo(activity);

        // Each getInstance call creates its client if needed, so all three exist before the
        // requests below start.
        IdApiClient.getInstance();
        HubApiClient.getInstance();
        IdServiceClient.getInstance();

        // These run after currentActivity and appInfo are set above, because they read the static
        // fields rather than the parameters.
        initTrackingSdk();
        initAnalyticsTracking();
        initPushToken();
        connectBilling();

        syncAppConfig();
        fetchIpAddress();
        saveDeviceId();
        saveOsVersion();
        // Unregistering first keeps repeated calls from registering the same callbacks twice.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        logEvent("af_app_launch", new Bundle());

        // The flag defaults to false, so af_first_launch is logged once for as long as the stored
        // prefs survive.
        boolean firstLaunched = SharedPrefs.getBoolean(activity, "PREF_IS_FIRST_LAUNCH", false);
        if (!firstLaunched) {
            SharedPrefs.putBoolean(activity, "PREF_IS_FIRST_LAUNCH", true);
            logEvent("af_first_launch", new Bundle());
        }

        // On the first run with a version, this only stores it. Later, a different config version
        // logs af_upgrade_version_success and stores the new version: a stored 1.2 with config 1.3
        // logs once, and the next launch with 1.3 logs nothing.
        String lastVersion = SharedPrefs.getString(activity, "PREF_LAST_VERSION");
        if (!TextUtils.isEmpty(lastVersion)) {
            if (appConfig != null && appConfig.version != null && !appConfig.version.equals(lastVersion)) {
                SharedPrefs.putString(activity, "PREF_LAST_VERSION", appConfig.version);
                logEvent("af_upgrade_version_success", new Bundle());
            }
        } else {
            if (appConfig != null && appConfig.version != null) {
                SharedPrefs.putString(activity, "PREF_LAST_VERSION", appConfig.version);
            }
        }
        // Starts the asynchronous id fetch so that later loadAnalyticsId calls can return the id.
        loadAnalyticsId();
    }

    public boolean isProductionMode() {
        return productionMode;
    }

    /**
     * Logs achievement events for a character's level and vip. An empty level or vip returns early
     * without updating lastLevel or lastVip. A change from the last value logs
     * af_level_achievement or af_vip_achievement. A value listed in the config's achievedLevels or
     * achievedVips also logs af_level_achieved_at_ or af_vip_achieved_at_ followed by that value.
     */
    public void notifyLevelUp(String characterName,
                              String characterId,
                              String characterLevel,
                              String serverName,
                              String serverId,
                              String vip) {
        Logger.log("TAG", "levelUpUser");
        Logger.log("TAG", "levelUpUser characterName:" + characterName);
        Logger.log("TAG", "levelUpUser characterId:" + characterId);
        Logger.log("TAG", "levelUpUser vip:" + vip);
        if (TextUtils.isEmpty(vip)) {
            return;
        }
        if (TextUtils.isEmpty(characterLevel)) {
            return;
        }

        // Update level up
        if (!characterLevel.equals(lastLevel)) {
            logEvent("af_level_achievement", new Bundle());
        }
        if (!vip.equals(lastVip)) {
            logEvent("af_vip_achievement", new Bundle());
        }


        // Local copy from getAppInfo, so the lists saved in prefs are used while the static field
        // is unset.
        AppConfig appInfo = getAppInfo();
        if (appInfo != null) {
            if (appInfo.achievedLevels != null) {
                for (int i = 0; i < appInfo.achievedLevels.length; i++) {
                    String levelValue = appInfo.achievedLevels[i];
                    // Example: with achievedLevels 10 and 20, lastLevel 9 and level 10, this logs
                    // af_level_achieved_at_10. Calling again with 10 logs nothing, because 10 now
                    // equals lastLevel. A value listed twice in the array logs twice.
                    if (!TextUtils.isEmpty(levelValue) && levelValue.equals(characterLevel) && !characterLevel.equals(lastLevel)) {
                        String levelValueTracking = String.format("%s_%s",
                                "af_level_achieved_at", levelValue);
                        Logger.log("TAG", "levelUpUser levelValueTracking:" + levelValueTracking);
                        logEvent(levelValueTracking, new Bundle());
                    }
                }
            }
            if (appInfo.achievedVips != null) {
                for (int i = 0; i < appInfo.achievedVips.length; i++) {
                    String vipValue = appInfo.achievedVips[i];
                    if (!TextUtils.isEmpty(vipValue) && vipValue.equals(vip) && !vip.equals(lastVip)) {
                        String vipValueTracking = String.format("%s_%s",
                                "af_vip_achieved_at", vipValue);
                        Logger.log("TAG", "levelUpUser vipValueTracking:" + vipValueTracking);
                        logEvent(vipValueTracking, new Bundle());
                    }
                }
            }
        }
        // Updated only after all the checks, so the comparisons above always use the previous
        // call's values.
        lastLevel = characterLevel;
        lastVip = vip;
    }

    /**
     * Stores a non-null listener for queryProductPrices, then asks the server for the app's
     * product list. A non-empty list goes on to the Play price query, which answers through
     * productsListener. An empty list or a request error goes to this call's listener as onError.
     */
    public void fetchProducts(final ItemsListener listener) {
        if (listener != null) {
            this.productsListener = listener;
        }
        final HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("appPackage", getAppInfo().packageId);
        parameters.put("platform", getAppInfo().platformOS.toLowerCase());

        new GetIapProductsRequest(parameters)
                .execute(new ResultCallback<BaseResponse<List<ProductWrapperNew>>>() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onSuccess(BaseResponse<List<ProductWrapperNew>> data) {
                        // A null response is dropped without calling the listener.
                        if (data != null) {
                            Logger.log("TAG", "devdz");
                            if (data.getData().size() != 0) {
                                queryProductPrices(data.getData());
                            } else if (listener != null) {
                                listener.onError(new Error("List products is empty"));
                            }
                        }
                    }

                    @Override
                    public void onRequestError(int code, Throwable throwable) {
                        if (listener != null) {
                            listener.onError(new Error("Can't get products due to connection to server"));
                        }
                    }

                    @Override
                    public void onRequestFinish() {

                    }
                });
    }

    /**
     * Each of these wrappers logs one fixed event with an empty bundle through logEvent, so the
     * dev_ prefix and backend flags apply.
     */
    public void logCompleteTutorial() {
        logEvent("af_complete_tutorial", new Bundle());
    }

    public void logEnterGameplay() {
        logEvent("af_enter_gameplay", new Bundle());
    }

    public void logCharacterCreationFinished() {
        logEvent("af_character_creation_finished", new Bundle());
    }

    public void logExtractFinished() {
        logEvent("af_extract_finished", new Bundle());
    }

    public void logResourceFinished() {
        logEvent("af_resource_finished", new Bundle());
    }

    public void logNonpayMonthGift() {
        logEvent("af_nonpay_monthgift", new Bundle());
    }

    public void logPayFirstGift1() {
        logEvent("af_pay_firstgift_1", new Bundle());
    }

    public void logPayFirstGift980() {
        logEvent("af_pay_firstgift_980", new Bundle());
    }

    public void logPayMonthGift() {
        logEvent("af_pay_monthgift", new Bundle());
    }

    public void logShowStartGame() {
        logEvent("af_show_start_game", new Bundle());
    }

    public void logStartTutorial() {
        logEvent("af_start_tutorial", new Bundle());
    }

    public void logCharacterCreationStarted() {
        logEvent("af_character_creation_started", new Bundle());
    }

    public void logExtractStarted() {
        logEvent("af_extract_started", new Bundle());
    }

    public void logResourceStarted() {
        logEvent("af_resource_started", new Bundle());
    }

    /**
     * Saves the language, stops the play-time chain and opens HostActivity with code 1. It needs
     * currentActivity, so initSdk must have run.
     */
    public void openLoginCheck() {
        Logger.log(TAG, "check login or login");
        saveLanguage();
        cancelLevelTimer();
        final Intent mainScreen = new Intent(currentActivity, HostActivity.class);
        mainScreen.putExtra("KEY_ACTIVITY_EXTRA_DATA", 1);

        currentActivity.startActivity(mainScreen);
    }

    /**
     * Revokes the access and refresh tokens on the server, then does the same local sign-out as
     * forceLogout. That means it clears the auth prefs, signs out of Facebook and Google, logs
     * af_logout, notifies the listener with null and stops the play-time chain.
     */
    public void logout() {
        Logger.log(TAG, "logout");
        // instance is the object getInstance returns, and getAppInfo lets a config saved in prefs
        // supply the client id and secret.
        AppConfig appInfo = instance.getAppInfo();

        // Revoke access_token và refresh_token
        RevokeTokenRequest revokeAccessTokenRequest = new RevokeTokenRequest(
                getAccessToken(), "access_token", appInfo.clientId, appInfo.clientSecret);
        // Revoke results are not handled; both requests are sent and the method continues without
        // waiting.
        revokeAccessTokenRequest.execute(new ResultCallback<BaseResponse<Object>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(BaseResponse<Object> data) {

            }

            @Override
            public void onRequestError(int code, Throwable throwable) {

            }

            @Override
            public void onRequestFinish() {

            }
        }, Object.class);

        // Both tokens are read here, before clearAuthPrefs below removes them, so this order of
        // steps matters.
        RevokeTokenRequest revokeRefreshTokenRequest = new RevokeTokenRequest(
                getRefreshToken(), "refresh_token", appInfo.clientId, appInfo.clientSecret);
        revokeRefreshTokenRequest.execute(new ResultCallback<BaseResponse<Object>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(BaseResponse<Object> data) {

            }

            @Override
            public void onRequestError(int code, Throwable throwable) {

            }

            @Override
            public void onRequestFinish() {

            }
        }, Object.class);

        SharedPrefs.clearAuthPrefs(currentActivity);

        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }

        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(appInfo.googleWebClientId)
                .requestEmail()
                .build();

        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        if (googleSignInClient != null) {
            googleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(),
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    Logger.log(TAG, "logout google!!!");
                                }
                            });
        }

        Bundle bundle = new Bundle();
        logEvent("af_logout", bundle);

        if (logoutListener != null) {
            logoutListener.onSession(null);
        }
        cancelLevelTimer();
    }
}
