package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class SendForgotPasswordOtpRequest extends ApiRequest {

    public SendForgotPasswordOtpRequest(
            String baseUrl,
            String resid,
            String sk,
            String g,
            String h,
            String token,
            String captchaToken,
            String qrCode) {
        super(
                baseUrl,
                resid,
                sk,
                g,
                h,
                token,
                captchaToken,
                qrCode);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the captcha type and token, the account and the app ID with client IP, device,
        // platform and SDK version.
        return IdApiClient.getInstance().sendForgotPasswordOtp("api-core/v2/oidc-service/auth/forgot-password/send-otp",
                captchaType, captchaToken, account, appId, clientIp, deviceId, platform, sdkVersion);
    }
}
