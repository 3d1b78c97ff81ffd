/*
 * Builds the identity API registration call from captcha type and token, password and its
 * confirmation, app ID, username, and the client's IP, device, platform and SDK version.
 */
package app.request;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdApiClient;

public class RegisterRequest extends ApiRequest {

    public RegisterRequest(
            String captchaType,
            String captchaToken,
            String password,
            String passwordConfirmation,
            String appId,
            String username,
            String deviceId,
            String platform,
            String sdkVersion,
            String clientIp,
            Integer overload) {
        // overload is only forwarded to the base constructor; buildCall does not read it.
        super(
                captchaType,
                captchaToken,
                password,
                passwordConfirmation,
                appId,
                username,
                deviceId,
                platform,
                sdkVersion,
                clientIp,
                overload);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // Sends the captcha type and token, password and its confirmation, app ID and username,
        // plus client IP, device, platform and SDK version.
        return IdApiClient.getInstance().register("api-core/v2/oidc-service/auth/register",
                captchaType, captchaToken, password, passwordConfirmation, appId, username,
                clientIp, deviceId, platform, sdkVersion);
    }
}
