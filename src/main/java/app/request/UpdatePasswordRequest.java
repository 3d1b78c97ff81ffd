/*
 * Builds the identity API call that changes the password of the account behind the given token,
 * sending the old and new passwords with the client's IP, device, platform and SDK version.
 */
package app.request;

import app.api.IdApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpdatePasswordRequest extends ApiRequest {

    public UpdatePasswordRequest(
            String token,
            String oldPassword,
            String newPassword,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                oldPassword,
                newPassword,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The old and new passwords keep their order, but client IP moves ahead of device,
        // platform and SDK version.
        return IdApiClient.getInstance().updatePassword("api-core/v2/oidc-service/accounts/update/password",
                token, oldPassword, newPassword, clientIp, deviceId, platform, sdkVersion);
    }
}
