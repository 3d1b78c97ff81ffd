package app.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import app.callbacks.ResultCallback;
import app.tracking.Logger;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vlive.itap.domain.response.BaseResponse;

/**
 * Base of every request: a constructor stores its arguments in the fields that the subclass's
 * buildCall sends, and execute runs the call. Requests whose constructors share an arity read
 * different fields, so such a constructor stores an argument in each field its users read. Except
 * for the token, hub and revoke requests, the last four arguments are always device ID, platform,
 * SDK version and client IP.
 */
public abstract class ApiRequest {
    protected HashMap<String, Object> params;

    protected String token, authorization, grantType, provider, scope, clientId, clientSecret, refreshToken,
            tokenTypeHint, username, password, passwordConfirmation, captchaType, captchaToken, appId,
            account, otpToken, otpCode, otpReceiver, oldPassword, newPassword, fullName, birthday,
            passport, passportIssueDate, passportIssuePlace, address, clientIp, deviceId, platform, sdkVersion;
    protected Integer otpType;

    public ApiRequest() {
    }

    // hub and payment requests
    public ApiRequest(HashMap<String, Object> params) {
        this.params = params;
    }

    // UserInfoRequest: the access token, sent as a bearer token
    public ApiRequest(String authorization) {
        this.authorization = authorization;
    }

    // RevokeTokenRequest
    public ApiRequest(String token, String tokenTypeHint, String clientId, String clientSecret) {
        this.token = token;
        this.tokenTypeHint = tokenTypeHint;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    // DeactivateAccountRequest
    public ApiRequest(String token, String deviceId, String platform, String sdkVersion, String clientIp) {
        this.token = token;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // UpdatePassportRequest (passport), UpdateProfileRequest (birthday)
    public ApiRequest(String token, String value, String deviceId, String platform, String sdkVersion, String clientIp) {
        this.token = token;
        this.passport = this.birthday = value;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // UpdatePasswordRequest (token, old, new), VerifyForgotPasswordOtpRequest (account, otp, app ID),
    // ResetPasswordRequest (OTP token, new password, app ID)
    public ApiRequest(String a, String b, String c, String deviceId, String platform, String sdkVersion, String clientIp) {
        this.token = this.account = this.otpToken = a;
        this.oldPassword = this.otpCode = this.password = b;
        this.newPassword = this.appId = c;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // ConfirmEmailOtpRequest, ConfirmPhoneOtpRequest
    public ApiRequest(String token, String otpReceiver, String otpCode, String deviceId, String platform,
                      String sdkVersion, String clientIp, Integer overload) {
        this.token = token;
        this.otpReceiver = otpReceiver;
        this.otpCode = otpCode;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // SendOtpRequest
    public ApiRequest(String token, String otpReceiver, Integer otpType, String deviceId, String platform,
                      String sdkVersion, String clientIp) {
        this.token = token;
        this.otpReceiver = otpReceiver;
        this.otpType = otpType;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // RefreshAuthTokenRequest (client ID, client secret, grant type, refresh token),
    // SendForgotPasswordOtpRequest (captcha type, captcha token, account, app ID),
    // UpdateUsernameRequest (token, new username, password hash, unused)
    public ApiRequest(String a, String b, String c, String d, String deviceId, String platform, String sdkVersion,
                      String clientIp) {
        this.clientId = this.token = this.captchaType = a;
        this.clientSecret = this.username = this.captchaToken = b;
        this.grantType = this.account = this.password = c;
        this.refreshToken = this.appId = d;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // AuthTokenRefreshRequest (username, password), AuthTokenRequest (provider, provider token)
    public ApiRequest(String grantType, String b, String c, String clientId, String clientSecret, String scope,
                      String deviceId, String platform, String sdkVersion, String clientIp) {
        this.grantType = grantType;
        this.provider = this.username = b;
        this.token = this.password = c;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // RegisterRequest: captcha type, captcha token, password, confirmation, app ID, username
    public ApiRequest(String captchaType, String captchaToken, String password, String passwordConfirmation, String appId,
                      String username, String deviceId, String platform, String sdkVersion, String clientIp,
                      Integer overload) {
        this.captchaType = captchaType;
        this.captchaToken = captchaToken;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.appId = appId;
        this.username = username;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    // UpdateProfileAndPassportRequest
    public ApiRequest(String token, String passport, String birthday, String fullName, String passportIssueDate,
                      String passportIssuePlace, String address, String deviceId, String platform, String sdkVersion,
                      String clientIp) {
        this.token = token;
        this.passport = passport;
        this.birthday = birthday;
        this.fullName = fullName;
        this.passportIssueDate = passportIssueDate;
        this.passportIssuePlace = passportIssuePlace;
        this.address = address;
        tail(deviceId, platform, sdkVersion, clientIp);
    }

    private void tail(String deviceId, String platform, String sdkVersion, String clientIp) {
        this.deviceId = deviceId;
        this.platform = platform;
        this.sdkVersion = sdkVersion;
        this.clientIp = clientIp;
    }

    public abstract Call<ResponseBody> buildCall();

    /**
     * Runs the call: onRequestStart, then onSuccess (HTTP 2xx and body code 0) or onRequestError, then onRequestFinish.
     * With no call built, only onRequestError(-97) runs. A transport failure reports -99998, an unreadable
     * reply -99999, any other HTTP status itself with the error body as message.
     */
    public <T> void execute(ResultCallback<BaseResponse<T>> callback, Class<T> dataClass) {
        Call<ResponseBody> call = buildCall();
        if (call == null) {
            callback.onRequestError(-97, new Exception("Error due call api"));
            return;
        }
        callback.onRequestStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onRequestError(-99998, t);
                callback.onRequestFinish();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String resString = response.body().string();
                        Logger.log("Result", resString);
                        BaseResponse<T> responseData = new Gson().fromJson(resString,
                                TypeToken.getParameterized(BaseResponse.class, dataClass).getType());
                        if (responseData.getCode() == 0) {
                            callback.onSuccess(responseData);
                        } else {
                            String msg = responseData.getMessage() == null ? "" : responseData.getMessage();
                            callback.onRequestError(responseData.getCode(), new Exception(msg));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onRequestError(-99999, new Exception(e.getMessage()));
                    }
                } else {
                    try {
                        callback.onRequestError(response.code(), new Exception(response.errorBody().string()));
                    } catch (IOException e) {
                        callback.onRequestError(-99999, new Exception(e.getMessage()));
                    }
                }
                callback.onRequestFinish();
            }
        });
    }
}
