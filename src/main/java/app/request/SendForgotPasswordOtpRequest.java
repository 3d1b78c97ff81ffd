package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class SendForgotPasswordOtpRequest extends ApiRequest {

    public SendForgotPasswordOtpRequest(
            String captchaType,
            String captchaToken,
            String account,
            String appId,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                captchaType,
                captchaToken,
                account,
                appId,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the captcha type and token, the account and the app ID with client IP, device,
        // platform and SDK version.
        return IdApiClient.getInstance().sendForgotPasswordOtp("api-core/v2/oidc-service/auth/forgot-password/send-otp",
                captchaType, captchaToken, account, appId, clientIp, deviceId, platform, sdkVersion);
    }
}
