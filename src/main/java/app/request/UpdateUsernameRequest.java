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
        // Sends the username with contact phone and e-mail, plus client IP, device, platform and
        // SDK version.
        return IdApiClient.getInstance().deleteItem("api-core/v2/oidc-service/accounts/update/username",
                token, username, contactPhone, contactEmail, clientIp, deviceId, platform, sdkVersion);
    }
}
