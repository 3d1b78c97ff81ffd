package app.request;

import app.api.IdApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ConfirmPhoneOtpRequest extends ApiRequest {

    public ConfirmPhoneOtpRequest(
            String token,
            String phone,
            String otpCode,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        // The trailing Integer 1 selects the same eight-argument base constructor as the e-mail
        // confirm request, so the phone number takes the position the e-mail takes there.
        super(
                token,
                phone,
                otpCode,
                deviceId,
                platform,
                sdkVersion,
                clientIp,
                Integer.valueOf(1));
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the phone number and OTP code with the token, client IP, device, platform and SDK
        // version.
        return IdApiClient.getInstance().confirmPhoneOtp("api-core/v2/oidc-service/accounts/otp/phone/confirm",
                token, otpReceiver, otpCode, clientIp, deviceId, platform, sdkVersion);
    }
}
