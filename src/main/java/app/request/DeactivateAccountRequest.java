/*
 * Builds the identity API call that deactivates the account behind the given token, sending the
 * client's IP, device, platform and SDK version with it.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class DeactivateAccountRequest extends ApiRequest {

    public DeactivateAccountRequest(
            String token,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                deviceId,
                platform,
                sdkVersion,
                clientIp
        );
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Client IP is passed ahead of device, platform and SDK version, unlike the constructor
        // order.
        return IdApiClient.getInstance().deactivateAccount("api-core/v2/oidc-service/accounts/deactivate",
                token, clientIp, deviceId, platform, sdkVersion);
    }
}
