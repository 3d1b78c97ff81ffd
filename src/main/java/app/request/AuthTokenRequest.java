/*
 * Builds a call to the identity API's OAuth2 token endpoint through requestTokenBySocial,
 * exchanging a provider name and provider token plus client credentials for tokens.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class AuthTokenRequest extends ApiRequest {

    public AuthTokenRequest(
            String grantType,
            String provider,
            String providerToken,
            String clientId,
            String clientSecret,
            String scope,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        // This is the same ten-String base constructor that the password token request uses, so
        // the provider and provider token take the username and password positions; buildCall then
        // reads them as the inherited provider and token fields.
        super(
                grantType,
                provider,
                providerToken,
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
        // Token endpoint call: sends grant type, provider, token, scope and client credentials, plus
        // client IP, device, platform and SDK version.
        return IdApiClient.getInstance().requestTokenBySocial("api-core/v2/oidc-service/oauth2/token",
                grantType, provider, token, scope, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
    }
}
