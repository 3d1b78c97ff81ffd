package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class ResetPasswordRequest extends ApiRequest {

    public ResetPasswordRequest(
            String otpToken,
            String password,
            String appId,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                otpToken,
                password,
                appId,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the OTP token, the new password and the app ID, plus client IP, device, platform
        // and SDK version.
        return IdApiClient.getInstance().resetPassword("api-core/v2/oidc-service/auth/forgot-password/update-password",
                otpToken, password, appId, clientIp, deviceId, platform, sdkVersion);
    }
}
