/*
 * Builds the identity API call that updates the passport number of the account behind the given
 * token, with the client's IP, device, platform and SDK version.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class UpdatePassportRequest extends ApiRequest {

    public UpdatePassportRequest(
            String token,
            String passport,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                passport,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Client IP is passed ahead of device, platform and SDK version, unlike the constructor
        // order.
        return IdApiClient.getInstance().updatePassport("api-core/v2/oidc-service/accounts/update/passport",
                token, passport, clientIp, deviceId, platform, sdkVersion);
    }
}
