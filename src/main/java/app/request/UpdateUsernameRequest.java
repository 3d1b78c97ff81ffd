/*
 * Builds the identity API call that changes the username of the account behind the given token. It
 * sends the new username and the password with the client's IP, device, platform and SDK version,
 * all read from the fields the base constructor holds.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class UpdateUsernameRequest extends ApiRequest {

    public UpdateUsernameRequest(
            String token,
            String username,
            String password,
            String unused,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                username,
                password,
                unused,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the new username and the password hash, plus client IP, device, platform and SDK
        // version.
        return IdApiClient.getInstance().updateUsername("api-core/v2/oidc-service/accounts/update/username",
                token, username, password, null, clientIp, deviceId, platform, sdkVersion);
    }
}
