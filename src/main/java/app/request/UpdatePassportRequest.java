package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

/**
 * Updates the passport through the ID service using the token held by the base request.
 */
public class UpdatePassportRequest extends ApiRequest {

    public UpdatePassportRequest(
            String baseUrl,
            String resid,
            String pass,
            String group,
            String token,
            String captchaToken) {
        super(
                baseUrl,
                resid,
                pass,
                group,
                token,
                captchaToken);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        return IdApiClient.getInstance().updatePassport("api-core/v2/oidc-service/accounts/update/passport",
                token, passport, clientIp, deviceId, platform, sdkVersion);
    }
}
