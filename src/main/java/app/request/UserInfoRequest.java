/*
 * Builds an identity API GET to the OAuth2 me endpoint, authorized with the token given at
 * construction.
 */
package app.request;

import app.api.IdApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UserInfoRequest extends ApiRequest {

    public UserInfoRequest(String token) {
        super(token);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // This sends the inherited authorization value, not a token read from the session.
        return IdApiClient.getInstance().getWithToken("api-core/v2/oidc-service/oauth2/me", authorization);
    }
}
