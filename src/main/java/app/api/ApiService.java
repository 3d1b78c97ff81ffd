/*
 * Declares each HTTP call as a Retrofit method whose target comes per call through @Url, so a
 * relative URL resolves against the Retrofit base URL. Every method returns an unstarted
 * Call<ResponseBody>, the type ApiRequest.buildCall returns; nothing parses JSON here, because
 * ApiRequest.execute enqueues the call and decodes the body into BaseResponse itself. Form methods
 * send url-encoded bodies keyed by their @Field strings, so only those strings reach the server.
 * The account, profile and send or confirm OTP calls carry an Authorization header; recovery,
 * registration, reset and token calls carry none, and revokeToken sends only its four credential
 * fields.
 */
package app.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The Retrofit service behind ApiClient. Each form method serves one request class; its field
 * names say what that request puts in each slot. Every form call ends with the same four fields
 * (client_ip, device_id, platform, sdk_version). A null @Header or @Field is left out.
 */
public interface ApiService {

    /**
     * Sends a GET whose only added header is Authorization, which makes its request identical to
     * getWithToken's because both carry the same annotations and parameters. The header value goes
     * out exactly as passed, so any scheme prefix such as Bearer must already be part of the
     * string.
     */
    @GET
    Call<ResponseBody> get(@Url String url, @Header("Authorization") String auth);

    /**
     * Appends each map entry as a query parameter, converting each value with toString and
     * URL-encoding it. For example, {"page": 2, "q": "a b"} yields ?page=2&q=a%20b, in the map's
     * iteration order, which a HashMap does not fix. Retrofit rejects a null map, key or value
     * when it builds the request. With enqueue, that rejection arrives as a failure, so
     * ApiRequest.execute reports it as -99998 and not as an HTTP status.
     */
    @GET
    Call<ResponseBody> getWithParams(@Url String url, @QueryMap Map<String, Object> query, @Header("Authorization") String auth);

    /**
     * Same request as get. Changing the annotations of either one makes the two diverge, so
     * callers of each must be checked.
     */
    @GET
    Call<ResponseBody> getWithToken(@Url String url, @Header("Authorization") String auth);

    /**
     * Sends the RequestBody without conversion, so its own MediaType sets Content-Type. The body
     * is JSON only if the caller built it with a JSON media type. Retrofit rejects a null body
     * when the request is built.
     */
    @POST
    Call<ResponseBody> postJson(@Url String url, @Body RequestBody body, @Header("Authorization") String auth);

    /**
     * Same as postJson except for the PUT method; the body and header rules are identical.
     */
    @PUT
    Call<ResponseBody> putJson(@Url String url, @Body RequestBody body, @Header("Authorization") String auth);

    // UpdatePasswordRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updatePassword(@Url String url, @Header("Authorization") String auth,
                                      @Field("old_password") String oldPassword, @Field("new_password") String newPassword,
                                      @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                      @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // ConfirmEmailOtpRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> confirmEmailOtp(@Url String url, @Header("Authorization") String auth,
                                       @Field("receiver") String receiver, @Field("otp") String otp,
                                       @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                       @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // ConfirmPhoneOtpRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> confirmPhoneOtp(@Url String url, @Header("Authorization") String auth,
                                       @Field("receiver") String receiver, @Field("otp") String otp,
                                       @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                       @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // DeactivateAccountRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> deactivateAccount(@Url String url, @Header("Authorization") String auth,
                                         @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                         @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // SendForgotPasswordOtpRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendForgotPasswordOtp(@Url String url, @Field("captcha_type") String captchaType,
                                             @Field("captcha_token") String captchaToken, @Field("account") String account,
                                             @Field("app_id") String appId,
                                             @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                             @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // VerifyForgotPasswordOtpRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> verifyForgotPasswordOtp(@Url String url, @Field("account") String account, @Field("otp") String otp,
                                               @Field("app_id") String appId,
                                               @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                               @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // AuthTokenRefreshRequest (password grant)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> requestTokenByPassword(@Url String url, @Field("grant_type") String grantType,
                                              @Field("username") String username, @Field("password") String password,
                                              @Field("scope") String scope, @Field("client_id") String clientId,
                                              @Field("client_secret") String clientSecret,
                                              @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                              @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // AuthTokenRequest (social grant)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> requestTokenBySocial(@Url String url, @Field("grant_type") String grantType,
                                            @Field("provider") String provider, @Field("token") String token,
                                            @Field("scope") String scope, @Field("client_id") String clientId,
                                            @Field("client_secret") String clientSecret,
                                            @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                            @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // RevokeTokenRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> revokeToken(@Url String url, @Field("token") String token,
                                   @Field("token_type_hint") String tokenTypeHint,
                                   @Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    // RefreshAuthTokenRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> refreshAccessToken(@Url String url, @Field("grant_type") String grantType,
                                          @Field("refresh_token") String refreshToken,
                                          @Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                                          @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                          @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // RegisterRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> register(@Url String url, @Field("captcha_type") String captchaType,
                                @Field("captcha_token") String captchaToken, @Field("password") String password,
                                @Field("password_confirmation") String passwordConfirmation,
                                @Field("app_id") String appId, @Field("username") String username,
                                @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // SendOtpRequest, type 0 (phone)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendPhoneOtp(@Url String url, @Header("Authorization") String auth,
                                    @Field("receiver") String receiver, @Field("type") Integer type,
                                    @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                    @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // SendOtpRequest, type 1 (e-mail)
    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendEmailOtp(@Url String url, @Header("Authorization") String auth,
                                    @Field("receiver") String receiver, @Field("type") Integer type,
                                    @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                    @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // UpdateUsernameRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updateUsername(@Url String url, @Header("Authorization") String auth,
                                      @Field("username") String username, @Field("password") String password,
                                      @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                      @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // UpdatePassportRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updatePassport(@Url String url, @Header("Authorization") String auth,
                                      @Field("passport") String passport,
                                      @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                      @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // ResetPasswordRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> resetPassword(@Url String url, @Field("otp_token") String otpToken,
                                     @Field("password") String password, @Field("app_id") String appId,
                                     @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                     @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // UpdateProfileRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updateProfile(@Url String url, @Header("Authorization") String auth,
                                     @Field("birthday") String birthday,
                                     @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                     @Field("platform") String platform, @Field("sdk_version") String sdkVersion);

    // UpdateProfileAndPassportRequest
    @FormUrlEncoded
    @POST
    Call<ResponseBody> updateProfileAndPassport(@Url String url, @Header("Authorization") String auth,
                                                @Field("birthday") String birthday, @Field("fullname") String fullName,
                                                @Field("passport") String passport, @Field("passport_date") String passportDate,
                                                @Field("passport_place") String passportPlace, @Field("address") String address,
                                                @Field("client_ip") String clientIp, @Field("device_id") String deviceId,
                                                @Field("platform") String platform, @Field("sdk_version") String sdkVersion);
}
