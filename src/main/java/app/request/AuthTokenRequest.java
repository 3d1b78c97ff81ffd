package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class AuthTokenRequest extends ApiRequest {

    public AuthTokenRequest(
            String baseUrl,
            String grantType,
            String code,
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
                code,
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
        // Token endpoint call: sends grant type, provider, token, scope and client credentials, plus
        // client IP, device, platform and SDK version.
        return IdApiClient.getInstance().requestTokenBySocial("api-core/v2/oidc-service/oauth2/token",
                grantType, provider, token, scope, clientId, clientSecret, clientIp, deviceId, platform, sdkVersion);
    }
}
