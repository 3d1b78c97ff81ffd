/*
 * Static helpers for session setup and display. Authentication starts in fetchAdvertisingId, which
 * reads the advertising id on a background executor and hands it through authenticate to
 * postAuthentication. That builds a body from SessionManager data and the attribution values
 * AnalyticsTracker stored, posts it with the id token, and sets an authenticated flag in
 * SharedPrefs when the response code is 0. refreshTokens and updatePushId likewise read
 * SessionManager and save server results to SharedPrefs, while fetchAppConfig updates hot-link
 * fields of the AppConfig it is given. The other helpers parse and format dates, decode a JWT
 * payload for account id and name, and mask and wrap text for display.
 */
package app.tracking;

import app.resid.SessionManager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.request.AddPushIdRequest;

import io.jsonwebtoken.io.Decoders;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.itap.domain.response.AppConfWrapper;
import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;

import app.api.ApiClient;
import app.api.HubApiClient;
import app.callbacks.ResultCallback;
import app.request.HotlinkRequest;
import app.request.RefreshAuthTokenRequest;
import model.data.AppConfig;
import model.data.PurchaseRecord;

public class AppHelper {
    public static void fetchAdvertisingId(Context context) {
        // getAdvertisingIdInfo blocks, so it runs on AsyncTask's executor rather than the caller's
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String myId = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    myId = adInfo != null ? adInfo.getId() : "";
                    Logger.log("TAG", "myId:" + myId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Authentication goes ahead even when the lookup throws, using the empty id.
                authenticate(context, myId);
            }
        });
    }

    static void authenticate(Context context, String myId) {
        postAuthentication(context, myId);
    }

    // bundle to param
    public static Map<String, Object> bundleToMap(Bundle extras) {
        // Each key is copied as is; a nested Bundle becomes a single value, not flattened. A null
        // extras throws at keySet.
        Map<String, Object> map = new HashMap<String, Object>();

        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, extras.get(key));
        }

        return map;
    }

    public static Date parseDate(String dateInString, String pattern) {
        // The formatter uses the default locale and time zone. Unparsable text returns null after
        // printing the stack trace.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            return formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long parseTimeMillis(String pattern, String dateInString) {
        // The arguments come in the opposite order to parseDate. Unparsable text returns -1; for
        // example, ("yyyy-MM-dd", "tomorrow") gives -1.
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            calendar.setTime(simpleDateFormat.parse(dateInString));
            return calendar.getTimeInMillis();
        } catch (ParseException e1) {
            return -1;
        }
    }

    private static void postAuthentication(Context context, String adid) {
        if (context == null)
            return;
        ApiClient apiClient = HubApiClient.getInstance();
        String idToken = SessionManager.getInstance().getIdToken();
        // No request is made without an id token, because the token is passed to postJson with the
        // body.
        if (idToken == null)
            return;

        HashMap<String, Object> params = new HashMap<>();
        // The package, platform and device id are always sent, even when the attribution block
        // below is skipped.
        params.put("appPackage", SessionManager.getInstance().getAppInfo().packageId);
        params.put("platformOS", SessionManager.getInstance().getAppInfo().platformOS);
        params.put("device", SessionManager.getInstance().getDeviceId());

        String appsflyerId, firebaseId, conversionType, mediaSource, campaign, adset, adsChannel;

        // Attribution fields and the ad id are added only when SessionManager holds an activity;
        // otherwise the body has only the three base fields. The SharedPrefs values are the ones
        // AnalyticsTracker's conversion listener stored, and they may not exist yet.
        if (SessionManager.getInstance() != null && SessionManager.getInstance().getActivity() != null) {
            Activity act = SessionManager.getInstance().getActivity();
            appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(SessionManager.getInstance().getActivity());
            firebaseId = SessionManager.getInstance().loadAnalyticsId();

            mediaSource = SharedPrefs.getString(act, "mediaSource");
            Logger.log("attrcheck", "mediaSource:" + mediaSource);
            campaign = SharedPrefs.getString(act, "campaign");
            Logger.log("attrcheck", "campaign:" + campaign);
            adset = SharedPrefs.getString(act, "adset");
            Logger.log("attrcheck", "adset:" + adset);
            adsChannel = SharedPrefs.getString(act, "adsChannel");
            Logger.log("attrcheck", "channel:" + adsChannel);
            conversionType = SharedPrefs.getString(act, "conversionType");

            params.put("appsflyerId", appsflyerId);
            params.put("firebaseId", firebaseId);
            params.put("conversionType", conversionType);
            params.put("mediaSource", mediaSource);
            params.put("campaign", campaign);
            params.put("adset", adset);
            params.put("adsChannel", adsChannel);
            // A null ad id is sent as "" so the key is always present in this block.
            params.put("adid", adid == null ? "" : adid);
        }

        Call<ResponseBody> call = apiClient.postJson("sdk-api/auth/authenticate", params, idToken);
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>() {
            // Failures are ignored and not retried, and PREF_IS_AUTHEDGAME keeps its previous
            // value.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = new String(response.body().bytes());
                        Logger.log("TAG", body);
                        Gson gson = new Gson();
                        // The body is read as BaseResponse<String>, and only code 0 sets the flag;
                        // any other code leaves it unchanged.
                        Type type = new TypeToken<BaseResponse<String>>() {}.getType();
                        BaseResponse<String> responseParams = gson.fromJson(body, type);
                        if (responseParams.getCode() == 0)
                            SharedPrefs.putBoolean(context, "PREF_IS_AUTHEDGAME", true);
                    } else {
                        // The error body is read and discarded, so an unsuccessful status is
                        // otherwise ignored.
                        response.errorBody().string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fetchAppConfig(AppConfig _appConfig) {
        // A null config sends nothing. The hot-link fields change only when the response carries
        // data; on error they keep their current values.
        if (_appConfig != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("appPackage", _appConfig.packageId);
            HotlinkRequest request = new HotlinkRequest(params);
            request.execute(new ResultCallback<BaseResponse<AppConfWrapper>>() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onRequestFinish() {
                }

                @Override
                public void onSuccess(BaseResponse<AppConfWrapper> _response) {
                    if (_response.getData() != null) {
                        _appConfig.hotLinkHomepage = _response.getData().getHotLinkHomepage();
                        _appConfig.hotLinkFanpage = _response.getData().getHotLinkFanpage();
                        _appConfig.hotLinkGroup = _response.getData().getHotLinkGroup();
                        _appConfig.hotLinkChat = _response.getData().getHotLinkChat();
                        _appConfig.hotline = _response.getData().getHotline();
                    }
                }

                @Override
                public void onRequestError(int i, Throwable throwable) {
                }
            }, AppConfWrapper.class);
        }
    }

    public static void refreshTokens(ResultCallback<BaseResponse<DataWrapper>> callback, Context context) {
        String refreshToken = SessionManager.getInstance().getRefreshToken();
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();
        // Without a refresh token and a client id, the method returns without calling any callback
        // method, so the caller gets no start, finish or error.
        if (!TextUtils.isEmpty(refreshToken) && appConfig != null && !TextUtils.isEmpty(appConfig.clientId)) {
            // Device id, OS version and IPv4 are read from SharedPrefs through the session's
            // activity, not the context argument.
            String deviceId = SharedPrefs.getString(SessionManager.getInstance().getActivity(), "DEVICE_ID");
            String osVersion = SharedPrefs.getString(SessionManager.getInstance().getActivity(), "OS_VERSION");
            String ipv4 = SharedPrefs.getString(SessionManager.getInstance().getActivity(), "PREF_IPV4");
            RefreshAuthTokenRequest request = new RefreshAuthTokenRequest(appConfig.clientId, appConfig.clientSecret, "refresh_token", refreshToken, deviceId,"android", osVersion, ipv4);
            request.execute(new ResultCallback<BaseResponse<DataWrapper>>() {
                @Override
                public void onRequestStart() {
                    if (callback != null)
                        callback.onRequestStart();
                }

                @Override
                public void onRequestFinish() {
                    if (callback != null)
                        callback.onRequestFinish();
                }

                @Override
                public void onSuccess(BaseResponse<DataWrapper> response) {
                    // Each token is stored only when it is non-empty, so an empty field keeps the
                    // previously stored token. A null context stores nothing and skips the
                    // caller's onSuccess.
                    if (response != null && response.getData() != null && context != null) {
                        if (!TextUtils.isEmpty(response.getData().getIdToken())) {
                            SharedPrefs.putString(context, "PREF_ID_TOKEN", response.getData().getIdToken());
                        }
                        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getRefreshToken())) {
                            SharedPrefs.putString(context, "PREF_REFRESH_TOKEN", response.getData().getRefreshToken());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAccessToken())) {
                            SharedPrefs.putString(context, "PREF_ACCESS_TOKEN", response.getData().getAccessToken());
                            // The caller's onSuccess runs only when a non-empty access token came
                            // back. Other successful responses reach neither onSuccess nor
                            // onRequestError.
                            if (callback != null)
                                callback.onSuccess(response);
                        }
                    }
                }

                @Override
                public void onRequestError(int i, Throwable throwable) {
                    if (callback != null)
                        callback.onRequestError(i, throwable);
                }
            }, DataWrapper.class);
        }
    }

    /**
     * Matches on the product id and returns the first match. Returns null for a
     * null or empty list or when nothing matches.
     */
    public static PurchaseRecord findProductById(List<PurchaseRecord> products, String productId) {
        if (products != null && products.size() > 0) {
            for (PurchaseRecord p : products) {
                if (p.getProductId().equals(productId))
                    return p;
            }
        }
        return null;
    }

    public static String formatDate(String toFormat, Date date) {
        // The result is in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(toFormat);
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * LONGTEXT is 18. Shorter input, and input of exactly 18 characters, which matches neither
     * branch, come back unchanged. Input of 19 to 36 characters gets a line break after the 18th
     * character. Longer input keeps 36 characters with a break after 18 and "..." appended; for
     * example, 40 characters give 18 + "\n" + 18 + "...".
     */
    public static String wrapLongText(String input) {
        String firstPart, secondPart, output = input;
        int LONGTEXT = 18;
        if (input.length() < LONGTEXT) return output;
        if (input.length() > LONGTEXT && input.length() <= LONGTEXT * 2) {
            firstPart = input.substring(0, LONGTEXT);
            secondPart = input.substring(LONGTEXT, input.length());
            output = firstPart + "\n" + secondPart;
        } else if (input.length() > LONGTEXT * 2) {
            firstPart = input.substring(0, LONGTEXT);
            secondPart = input.substring(LONGTEXT, LONGTEXT * 2);
            output = firstPart + "\n" + secondPart + "...";
        }
        return output;
    }

    public static long getAccountId(String jwt, JSONObject payloadJson) {
        // Returns 0 when the payload can't be decoded, lacks AccountID or fails to read. Passing
        // an already decoded payload skips decoding the JWT again.
        long accountIdValue = 0;
        if (payloadJson == null)
            payloadJson = decodeJwtPayload(jwt);
        if (payloadJson != null) {
            try {
                if (payloadJson.has("AccountID"))
                    accountIdValue = payloadJson.getLong("AccountID");
                Logger.log("getAccountIdInPayload: ", String.valueOf(accountIdValue));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return accountIdValue;
    }

    public static String getAccountName(String jwt, JSONObject payloadJson) {
        // Returns null in the same cases in which getAccountId returns 0.
        String accountNameValue = null;
        if (payloadJson == null)
            payloadJson = decodeJwtPayload(jwt);
        if (payloadJson != null) {
            try {
                if (payloadJson.has("AccountName"))
                    accountNameValue = payloadJson.getString("AccountName");
                Logger.log("getAccountNameInPayload: ", accountNameValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return accountNameValue;
    }

    public static JSONObject decodeJwtPayload(String jwt) {
        // JWT chia ra làm 3 phần, ngăn cách nhau bằng dấu .
        String[] parts = jwt.split("\\.");

        if (parts.length != 3) {
            return null; // Lỗi nhập Token
        } else {
            // The middle part is base64url-decoded and turned into a String with the platform
            // default charset. Text that isn't a JSON object returns null.
            String payload = parts[1];
            String decodedPayload = new String(Decoders.BASE64URL.decode(payload));

            try {
                return (new JSONObject(decodedPayload));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only an active network that reports connected counts; a missing ConnectivityManager or
        // no active network returns false.
        return (info != null && info.isConnected());
    }

    public static String maskEmail(String email) {
        if (email.contains("@")) {
            String[] parts = email.split("@");
            if (parts.length == 2) {
                return wrapLongText(maskLastChars(parts[0], 2) + "@" + maskFirstChars(parts[1], 2));
            } else
                return wrapLongText(email);
        }
        return wrapLongText(email);
    }

    public static String maskFirstChars(String str, int length) {
        // The first length characters become '*'; for example, ("mail.com", 2) gives "**il.com". A
        // string exactly length long becomes all stars.
        int len = str.length();
        if (len < length) // shorter than the mask, display as is
            return str;
        String realLastPart = str.substring(length, len);
        String lastPart = "";
        for (int i = 0; i < length; i++) {
            lastPart += "*";
        }
        return lastPart + realLastPart;
    }

    public static String maskLastChars(String str, int length) {
        // The last length characters become '*'; for example, ("johndoe", 2) gives "johnd**".
        int len = str.length();
        if (len < length) // shorter than the mask, display as is
            return str;
        String realLastPart = str.substring(0, len - length);
        StringBuilder lastPart = new StringBuilder(realLastPart);
        for (int i = 0; i < length; i++) {
            lastPart.append("*");
        }
        return lastPart.toString();
    }

    public static String maskMiddleChars(String str, int length) {
        // Keeps length characters at each end and needs at least one character between them. For
        // example, ("0912345678", 3) masks 10 - 6 = 4 characters and gives "091****678".
        int len = str.length();
        if (len < (length * 2) + 1) // nothing left to mask between both ends, display as is
            return str;
        String firstPart = str.substring(0, length);
        String lastPart = str.substring(len - length, len);
        int maskerLength = len - (length * 2);
        StringBuilder maskPart = new StringBuilder(firstPart);
        for (int i = 0; i < maskerLength; i++) {
            maskPart.append("*");
        }
        maskPart.append(lastPart);
        return maskPart.toString();
    }

    public static void updatePushId(Context context, String pushId) {
        if (context == null)
            return;

        Logger.log("TAG", "updatePushId: " + pushId);
        // get push id from prefs, update to server if not recorded
        if (TextUtils.isEmpty(pushId)) {
            pushId = SharedPrefs.getString(context, "PREF_PUSH_ID");
        }
        String regisPushId = pushId;
        Logger.log("TAG", "updatePushId2: " + regisPushId);
        if (TextUtils.isEmpty(regisPushId))
            return;

        SessionManager session = SessionManager.getInstance();
        if (session == null)
            return;

        String accessToken = session.getAccessToken();
        AppConfig appInfo = session.getAppInfo();
        if (accessToken == null || appInfo == null)
            return;

        // Registration happens once: after a success the flag blocks later calls, even with a
        // different push id. A failure leaves the flag false, so the next call tries again.
        if (!SharedPrefs.getBoolean(context, "PREF_REGISTERED_PUSH_ID", false)) {
            Logger.log("TAG", "Try to register pushID: " + regisPushId);
            HashMap<String, Object> params = new HashMap<>();
            params.put("appPackage", appInfo.packageId);
            params.put("pushId", regisPushId);
            // The platform is lowercased here, while postAuthentication sends it unchanged.
            params.put("platformOS", appInfo.platformOS.toLowerCase());
            AddPushIdRequest addPushId = new AddPushIdRequest(params);
            addPushId.execute(new ResultCallback<BaseResponse<String>>() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onRequestFinish() {
                }

                @Override
                public void onSuccess(BaseResponse<String> _res) {
                    Logger.log("TAG", "pushID registered successfully");
                    SharedPrefs.putString(context, "PREF_PUSH_ID", regisPushId);
                    SharedPrefs.putBoolean(context, "PREF_REGISTERED_PUSH_ID", true);
                }

                @Override
                public void onRequestError(int errorCode, Throwable e) {
                    Logger.log("TAG", "pushID: " + regisPushId + " registration failed");
                }
            }, String.class);
        }
    }
}
