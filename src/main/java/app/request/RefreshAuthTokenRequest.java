/*
 * Builds a call to the OAuth2 token endpoint through refreshAccessToken, sending the refresh token
 * and grant type with the client credentials.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class RefreshAuthTokenRequest extends ApiRequest {

    public RefreshAuthTokenRequest(
            String clientId,
            String clientSecret,
            String grantType,
            String refreshToken,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                clientId,
                clientSecret,
                grantType,
                refreshToken,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Client IP is passed before device, platform and SDK version, although the constructor
        // takes it last.
        return IdApiClient.getInstance().refreshAccessToken("api-core/v2/oidc-service/oauth2/token",
                clientId, clientSecret, grantType, refreshToken, clientIp, deviceId, platform, sdkVersion);
    }
}
