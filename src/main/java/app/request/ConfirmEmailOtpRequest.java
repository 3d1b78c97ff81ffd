/*
 * Builds the call that confirms an OTP code sent to an e-mail address, using the account token and
 * the client's IP, device, platform and SDK version.
 */
package app.request;

import app.api.IdApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ConfirmEmailOtpRequest extends ApiRequest {

    public ConfirmEmailOtpRequest(
            String token,
            String email,
            String otpCode,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        // The trailing Integer 1 selects the eight-argument base constructor, as in the phone
        // confirm request.
        super(
                token,
                email,
                otpCode,
                deviceId,
                platform,
                sdkVersion,
                clientIp,
                Integer.valueOf(1));
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The e-mail goes out as the inherited otpReceiver, and client IP is placed before device,
        // platform and SDK version, unlike the constructor order.
        return IdApiClient.getInstance().confirmEmailOtp("api-core/v2/oidc-service/accounts/otp/email/confirm",
                token, otpReceiver, otpCode, clientIp, deviceId, platform, sdkVersion);
    }
}
