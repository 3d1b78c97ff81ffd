package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class UpdateUsernameRequest extends ApiRequest {

    public UpdateUsernameRequest(
            String baseUrl,
            String resid,
            String sk,
            String c,
            String g,
            String token,
            String captchaToken,
            String qrCode) {
        super(
                baseUrl,
                resid,
                sk,
                c,
                g,
                token,
                captchaToken,
                qrCode);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the new username and the password hash, plus client IP, device, platform and SDK
        // version.
        return IdApiClient.getInstance().updateUsername("api-core/v2/oidc-service/accounts/update/username",
                token, username, password, null, clientIp, deviceId, platform, sdkVersion);
    }
}
