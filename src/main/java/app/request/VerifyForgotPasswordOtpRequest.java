/*
 * Builds the call that checks a forgot-password OTP code for an account and app ID, with the
 * client's IP, device, platform and SDK version; no captcha or token is sent.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class VerifyForgotPasswordOtpRequest extends ApiRequest {

    public VerifyForgotPasswordOtpRequest(
            String account,
            String otpCode,
            String appId,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                account,
                otpCode,
                appId,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Client IP moves ahead of device, platform and SDK version, unlike the constructor order.
        return IdApiClient.getInstance().verifyForgotPasswordOtp("api-core/v2/oidc-service/auth/forgot-password/verify-otp",
                account, otpCode, appId, clientIp, deviceId, platform, sdkVersion);
    }
}
