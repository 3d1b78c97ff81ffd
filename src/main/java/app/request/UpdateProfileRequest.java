package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class UpdateProfileRequest extends ApiRequest {

    public UpdateProfileRequest(
            String token,
            String birthday,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                birthday,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Of the profile fields, only the birthday is sent, with token, client IP, device,
        // platform and SDK version.
        return IdApiClient.getInstance().updateProfile("api-core/v2/oidc-service/accounts/update/profile",
                token, birthday, clientIp, deviceId, platform, sdkVersion);
    }
}
