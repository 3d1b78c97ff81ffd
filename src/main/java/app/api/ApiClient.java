/*
 * Wraps a Retrofit proxy of ApiService over an OkHttp client and turns each account or token
 * operation into an unexecuted Call<ResponseBody> that the caller runs. The constructor builds the
 * HTTP client first, then Retrofit with a Gson converter and a base URL that a subclass supplies
 * through baseUrl(). Each request method logs the base URL and the path. Where a user token
 * applies, it wraps that token as "Bearer <token>" and hands its arguments to the matching service
 * method. A method returns null instead of a Call when the service proxy was not created.
 */
package app.api;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.tracking.Logger;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Set once in the constructor. The request methods read its base URL only to write it to the
     * log.
     */
    Retrofit retrofit;

    /**
     * Retrofit-generated proxy for ApiService. Every request method checks it for null before
     * delegating to it.
     */
    private ApiService service;

    /**
     * The overridable baseUrl() is called from this constructor, so a subclass override runs
     * before the subclass's own fields are set and must not read them. The base URL is fixed here,
     * and a later change of mode is not seen by this instance. The system property sdk.api.base
     * (e.g. "http://127.0.0.1:8080/"), when set, replaces the host of every client.
     */
    public ApiClient() {
        try {
            OkHttpClient client = createHttpClient();
            // getProperty evaluates baseUrl() before it looks up sdk.api.base, so the override
            // runs even when the property is set. Retrofit requires the chosen URL to end in '/',
            // and a value without one makes build() throw, which the catch below absorbs.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("sdk.api.base", baseUrl()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            service = retrofit.create(ApiService.class);
        } catch (Exception e) {
            // The failure is only printed, so the constructor returns normally. Service is left
            // null, and so is retrofit if the build step itself failed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the one OkHttp client that all calls of this instance share. It uses 30-second
     * connect, read and write timeouts, runs the header interceptor and then the logger.
     */
    private OkHttpClient createHttpClient() {
        final CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and full bodies, so each logged body
        // is read into a buffer before it reaches the caller.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Keep bearer tokens out of the HTTP log
        logInterceptor.redactHeader("Authorization");

        // Application interceptors run in the order they are added, so the logger sees the Accept
        // and Content-Type headers that addHeaders appended.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ApiClient::addHeaders)
                .addInterceptor(logInterceptor)
                .build();
    }

    /**
     * Copies the outgoing request with JSON Accept and Content-Type headers. addHeader appends
     * rather than replaces, so a header the request already carries is kept and a second value is
     * added beside it.
     */
    private static Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request newRequest = chain.request()
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build();
        return chain.proceed(newRequest);
    }

    /**
     * The service method is chosen by whether params is null, so an empty but non-null map still
     * goes through getWithParams. A null token leaves auth null, while token "abc" gives "Bearer
     * abc".
     */
    public Call<ResponseBody> get(String url, HashMap<String, Object> params, String token) {
        Logger.log("TAG","base Url: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            if (params != null) {
                return service.getWithParams(url, params, auth);
            } else {
                return service.get(url, auth);
            }
        }
        return null;
    }

    /**
     * Uses the same token rule as get but sends no parameter map.
     */
    public Call<ResponseBody> getWithToken(String url, String token) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            return service.getWithToken(url, auth);
        }
        return null;
    }

    /**
     * Serializes params into a JSON body and posts it. auth follows the same null rule as get.
     */
    public Call<ResponseBody> postJson(String url, HashMap<String, Object> params, String token) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            // JSONObject copies the map, so key order in the body follows HashMap iteration and is
            // not fixed. For example, a map holding "a" to 1 becomes the body {"a":1}.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(params).toString());
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.postJson(url, body, auth);
            return repos;
        }
        return null;
    }

    /**
     * The token is formatted without a null check, so a null token is sent as the text "Bearer
     * null". The same holds for each method below that builds auth this way.
     */
    public Call<ResponseBody> updatePassword(String url, String token, String oldPassword, String newPassword, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.updatePassword(url, auth, oldPassword, newPassword, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }
    /**
     * Forwards receiver and otp with the bearer value, built as in updatePassword.
     */
    public Call<ResponseBody> confirmEmailOtp(String url, String token, String receiver, String otp, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.confirmEmailOtp(url, auth, receiver, otp, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }
    /**
     * Phone counterpart of confirmEmailOtp, with identical argument handling.
     */
    public Call<ResponseBody> confirmPhoneOtp(String url, String token, String receiver, String otp, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.confirmPhoneOtp(url, auth, receiver, otp, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }


    /**
     * Only the four device fields accompany the bearer value.
     */
    public Call<ResponseBody> deactivateAccount(String url, String token, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.deactivateAccount(url, auth, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }

    /**
     * Uses the same JSON body and token handling as postJson but delegates to service.putJson.
     */
    public Call<ResponseBody> putJson(String url, HashMap<String, Object> params, String token) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(params).toString());
            String auth = null;
            if (token != null)
                auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.putJson(url, body, auth);
            return repos;
        }
        return null;
    }

    public Call<ResponseBody> sendForgotPasswordOtp(String url, String captchaType, String captchaToken, String account, String appId, String clientIp,
                                                    String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            // No Authorization header is sent, nor by the methods below that build no auth value.
            return service.sendForgotPasswordOtp(url, captchaType, captchaToken, account, appId, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }

    /**
     * Carries account and otp with no bearer value, as sendForgotPasswordOtp does.
     */
    public Call<ResponseBody> verifyForgotPasswordOtp(String url, String account, String otp, String appId, String clientIp,
                                                      String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.verifyForgotPasswordOtp(url, account, otp, appId, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }

    /**
     * The username, password and client secret go to the service as plain arguments, and no
     * Authorization value is built here.
     */
    public Call<ResponseBody> requestTokenByPassword(String url, String grantType, String username, String password, String scope, String clientId, String clientSecret, String clientIp, String deviceId,
                                                     String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.requestTokenByPassword(url, grantType, username, password, scope, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }
    /**
     * token here is the provider's token, passed as an ordinary argument rather than wrapped as a
     * Bearer value.
     */
    public Call<ResponseBody> requestTokenBySocial(String url, String grantType, String provider, String token, String scope, String clientId, String clientSecret, String clientIp, String deviceId, String platform,
                                                   String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.requestTokenBySocial(url, grantType, provider, token, scope, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }

    /**
     * token is handed over as it is, without the "Bearer " prefix that the user-token methods add.
     */
    public Call<ResponseBody> revokeToken(String url, String token, String tokenTypeHint, String clientId, String clientSecret) {
        // This method and refreshAccessToken write nothing to the log, unlike the other request methods.
        if (service != null) {
            return service.revokeToken(url, token, tokenTypeHint, clientId, clientSecret);
        }
        return null;
    }

    public Call<ResponseBody> refreshAccessToken(String url, String clientId, String clientSecret, String grantType, String refreshToken, String clientIp, String deviceId,
                                                 String platform, String sdkVersion) {
        if (service != null) {
            // The service takes grantType and refreshToken ahead of clientId and clientSecret, so this order
            // differs from this method's own parameter order.
            return service.refreshAccessToken(url, grantType, refreshToken, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }
    /**
     * password and passwordConfirmation are both passed through, and nothing here checks that they
     * match.
     */
    public Call<ResponseBody> register(String url, String captchaType, String captchaToken, String password, String passwordConfirmation, String appId, String username, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.register(url, captchaType, captchaToken, password, passwordConfirmation, appId, username, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }

    public Call<ResponseBody> sendOtp(String url, String token, String receiver, Integer type, String clientIp,
                                      String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if(service != null){
            // type picks the route: 0 goes to sendPhoneOtp and 1 to sendEmailOtp. type itself is
            // also forwarded to the chosen method.
            String auth = String.format("Bearer %s", token);
            // Comparing the Integer with 0 unboxes it, so a null type throws a
            // NullPointerException. Any value other than 0 or 1 returns null.
            if(type == 0)
                return service.sendPhoneOtp(url, auth, receiver, type, clientIp, deviceId, platform, sdkVersion);
            else if(type == 1)
                return service.sendEmailOtp(url, auth, receiver, type, clientIp, deviceId, platform, sdkVersion);
            }
            return null;
    }

    // ignored is accepted but not sent with the request
    public Call<ResponseBody> updateUsername(String url, String token, String username, String password, String ignored, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            // username and password are forwarded together with the bearer value.
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.updateUsername(url, auth, username, password, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }
    /**
     * Sends a single passport value along with the bearer value and device fields.
     */
    public Call<ResponseBody> updatePassport(String url, String token, String passport, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.updatePassport(url, auth, passport, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }
    /**
     * otpToken travels as a plain argument, so this call builds no Authorization value.
     */
    public Call<ResponseBody> resetPassword(String url, String otpToken, String password, String appId, String clientIp,
                                            String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            return service.resetPassword(url, otpToken, password, appId, clientIp, deviceId, platform, sdkVersion);
        }
        return null;
    }

    /**
     * Sends only birthday as profile data. updateProfileAndPassport sends birthday together with
     * the passport and address fields.
     */
    public Call<ResponseBody> updateProfile(String url, String token, String birthday, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);

            Call<ResponseBody> repos = service.updateProfile(url, auth, birthday, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }

    /**
     * Forwards six profile and passport fields plus the four device fields in one call.
     */
    public Call<ResponseBody> updateProfileAndPassport(String url, String token, String birthday, String fullName, String passport, String passportDate, String passportPlace,
                                                       String address, String clientIp, String deviceId, String platform, String sdkVersion) {
        Logger.log("TAG","baseUrl path: "+retrofit.baseUrl().toString());
        Logger.log("TAG","call path: "+url);
        if (service != null) {
            String auth = String.format("Bearer %s", token);
            Call<ResponseBody> repos = service.updateProfileAndPassport(url, auth, birthday, fullName, passport, passportDate, passportPlace, address, clientIp, deviceId, platform, sdkVersion);
            return repos;
        }
        return null;
    }

    // Each client subclass supplies its own base URL
    public String baseUrl(){
        // throw null raises a NullPointerException. Because the constructor calls this before it
        // checks sdk.api.base, constructing a plain ApiClient fails even when the property is set.
        throw null;
    }
}
