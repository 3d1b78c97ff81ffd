/*
 * Builds the identity API call that sends an OTP code to a phone number or an e-mail address. The
 * otpType value picks the endpoint, and the receiver, type, token and client details are sent
 * either way.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.ApiClient;
import app.api.IdApiClient;

public class SendOtpRequest extends ApiRequest {

    public SendOtpRequest(
            String token,
            String otpReceiver,
            Integer otpType,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                otpReceiver,
                otpType,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // This is typed as the ApiClient base, which declares sendOtp. otpType must be non-null,
        // because intValue() on null throws a NullPointerException before either branch.
        ApiClient client = IdApiClient.getInstance();
        // 0 sends the OTP to the phone, 1 to the e-mail address
        if (otpType.intValue() == 0) {
            return client.sendOtp("api-core/v2/oidc-service/accounts/otp/phone",
                    token, otpReceiver, otpType, clientIp, deviceId, platform, sdkVersion);
        } else if (otpType.intValue() == 1) {
            return client.sendOtp("api-core/v2/oidc-service/accounts/otp/email",
                    token, otpReceiver, otpType, clientIp, deviceId, platform, sdkVersion);
        }
        // Any other otpType value, such as 2, builds no call and returns null.
        return null;
    }
}
