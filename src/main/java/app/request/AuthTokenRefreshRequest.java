/*
 * Builds a call to the identity API's OAuth2 token endpoint through requestTokenByPassword, using
 * the username, password and client values given at construction.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class AuthTokenRefreshRequest extends ApiRequest {

    public AuthTokenRefreshRequest(
            String grantType,
            String username,
            String password,
            String clientId,
            String clientSecret,
            String scope,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                grantType,
                username,
                password,
                clientId,
                clientSecret,
                scope,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The argument order differs from the constructor: scope comes before clientId and
        // clientSecret, and client IP comes before device, platform and SDK version.
        return IdApiClient.getInstance().requestTokenByPassword("api-core/v2/oidc-service/oauth2/token",
                grantType, username, password, scope, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
    }
}
