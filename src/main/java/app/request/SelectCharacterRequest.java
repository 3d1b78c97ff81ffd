/*
 * Builds a hub API POST that sends the JSON params to the selected-character endpoint, authorized
 * with the session ID token.
 */
package app.request;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.HubApiClient;
import app.resid.SessionManager;

public class SelectCharacterRequest extends ApiRequest {

    public SelectCharacterRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        String key = SessionManager.getInstance().getIdToken();
        // The ID token is read at build time, so the current session token is used.
        return HubApiClient.getInstance().postJson("sdk-api/service-account-character/on-selected", params, key);
    }
}
