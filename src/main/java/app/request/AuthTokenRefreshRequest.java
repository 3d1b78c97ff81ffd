package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class AuthTokenRefreshRequest extends ApiRequest {

    public AuthTokenRefreshRequest(
            String baseUrl,
            String grantType,
            String refreshToken,
            String redirectUrl,
            String wsdk,
            String clientId,
            String sk,
            String g,
            String h,
            String qrCode) {
        super(
                baseUrl,
                grantType,
                refreshToken,
                redirectUrl,
                wsdk,
                clientId,
                sk,
                g,
                h,
                qrCode);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Same token endpoint as AuthTokenRequest, but sends the username and password held by the
        // base request instead of a code.
        return IdApiClient.getInstance().requestTokenByPassword("api-core/v2/oidc-service/oauth2/token",
                grantType, username, password, scope, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
    }
}
