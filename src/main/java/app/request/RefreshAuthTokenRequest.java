package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class RefreshAuthTokenRequest extends ApiRequest {

    public RefreshAuthTokenRequest(
            String baseUrl,
            String grantType,
            String refreshToken,
            String clientId,
            String signature,
            String token,
            String captchaToken,
            String qrCode) {
        super(
                baseUrl,
                grantType,
                refreshToken,
                clientId,
                signature,
                token,
                captchaToken,
                qrCode);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Refresh grant: sends client ID and secret, grant type and refresh token to the same
        // token endpoint as the initial exchange.
        return IdApiClient.getInstance().refreshAccessToken("api-core/v2/oidc-service/oauth2/token",
                clientId, clientSecret, grantType, refreshToken, clientIp, deviceId, platform, sdkVersion);
    }
}
