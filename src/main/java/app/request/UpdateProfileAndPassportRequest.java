package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class UpdateProfileAndPassportRequest extends ApiRequest {

    public UpdateProfileAndPassportRequest(
            String baseUrl,
            String resid,
            String character,
            String dob,
            String email,
            String fullName,
            String passport,
            String phoneNumber,
            String pass,
            String group,
            String token) {
        super(
                baseUrl,
                resid,
                character,
                dob,
                email,
                fullName,
                passport,
                phoneNumber,
                pass,
                group,
                token);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends birthday, full name, passport number with its issue date and place, and address
        // together, plus client IP, device, platform and SDK version.
        return IdApiClient.getInstance().updateProfileAndPassport("api-core/v2/oidc-service/accounts/update/profile_and_passport",
                token, birthday, fullName, passport, passportIssueDate, passportIssuePlace, address,
                clientIp, deviceId, platform, sdkVersion);
    }
}
