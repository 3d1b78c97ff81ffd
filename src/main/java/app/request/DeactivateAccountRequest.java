package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

/**
 * Deactivates the account using the token set through the five-argument base constructor.
 */
public class DeactivateAccountRequest extends ApiRequest {

    public DeactivateAccountRequest(
            String baseUrl,
            String resid,
            String token,
            String captchaToken,
            String qrCode) {
        super(
                baseUrl,
                resid,
                token,
                captchaToken,
                qrCode
        );
    }

    @Override
    public Call<ResponseBody> buildCall() {
        return IdApiClient.getInstance().deactivateAccount("api-core/v2/oidc-service/accounts/deactivate",
                token, clientIp, deviceId, platform, sdkVersion);
    }
}
