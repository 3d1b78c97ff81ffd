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
        // Sends the username, contact phone and contact e-mail with client IP, device, platform
        // and SDK version.
        return IdApiClient.getInstance().getDetail("api-core/v2/oidc-service/auth/forgot-password/send-otp",
                token, username, contactPhone, contactEmail, clientIp, deviceId, platform, sdkVersion);
    }
}
