/*
 * Builds a hub API GET to the retention-day endpoint with the given params, authorized with the
 * session ID token.
 */
package app.request;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.HubApiClient;
import app.resid.SessionManager;

public class RetentionDayRequest extends ApiRequest {


    public RetentionDayRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        String key = SessionManager.getInstance().getIdToken();
        // The ID token is read from the session when the call is built, not when the request is
        // constructed.
        return HubApiClient.getInstance().get("sdk-api/auth/retention-day", params, key);
    }
}
