/*
 * Builds the identity API call that updates profile and passport details in one request: birthday,
 * full name, passport number, its issue date and place, and address, with the client's IP, device,
 * platform and SDK version.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class UpdateProfileAndPassportRequest extends ApiRequest {

    public UpdateProfileAndPassportRequest(
            String token,
            String passport,
            String birthday,
            String fullName,
            String passportIssueDate,
            String passportIssuePlace,
            String address,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp) {
        super(
                token,
                passport,
                birthday,
                fullName,
                passportIssueDate,
                passportIssuePlace,
                address,
                deviceId,
                platform,
                sdkVersion,
                clientIp);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The order differs from the constructor: birthday and full name come before the passport,
        // and client IP comes before device, platform and SDK version.
        return IdApiClient.getInstance().updateProfileAndPassport("api-core/v2/oidc-service/accounts/update/profile_and_passport",
                token, birthday, fullName, passport, passportIssueDate, passportIssuePlace, address,
                clientIp, deviceId, platform, sdkVersion);
    }
}
