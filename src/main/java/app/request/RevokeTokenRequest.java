/*
 * Builds the OAuth2 token revocation call, sending the token, its type hint and the client
 * credentials.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class RevokeTokenRequest extends ApiRequest {

    public RevokeTokenRequest(
            String token,
            String tokenTypeHint,
            String clientId,
            String clientSecret) {
        super(
                token,
                tokenTypeHint,
                clientId,
                clientSecret);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // No client IP, device, platform or SDK version is sent here, unlike the three token
        // endpoint calls.
        return IdApiClient.getInstance().revokeToken("api-core/v2/oidc-service/oauth2/token/revocation",
                token, tokenTypeHint, clientId, clientSecret);
    }
}
