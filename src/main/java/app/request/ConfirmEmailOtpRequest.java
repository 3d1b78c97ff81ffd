package app.request;

import app.api.IdApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ConfirmEmailOtpRequest extends ApiRequest {

    public ConfirmEmailOtpRequest(
            String baseUrl,
            String resid,
            String token,
            String captchaToken,
            String signature,
            String resType,
            String sdkVer) {
        // The trailing Integer 1 selects the eight-argument base constructor, as in the phone
        // confirm request.
        super(
                baseUrl,
                resid,
                token,
                captchaToken,
                signature,
                resType,
                sdkVer,
                Integer.valueOf(1));
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the OTP receiver and code with client IP, device, platform and SDK version.
        return IdApiClient.getInstance().confirmEmailOtp("api-core/v2/oidc-service/accounts/otp/email/confirm",
                token, otpReceiver, otpCode, clientIp, deviceId, platform, sdkVersion);
    }
}
