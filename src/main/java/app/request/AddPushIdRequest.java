/*
 * Builds a hub API POST that sends the JSON params to the add-push-id endpoint, authorized with
 * the session ID token.
 */
package app.request;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.HubApiClient;
import app.resid.SessionManager;

public class AddPushIdRequest extends ApiRequest {

    public AddPushIdRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The token is read from the session each time a call is built, so a later token is picked
        // up.
        String key = SessionManager.getInstance().getIdToken();
        return HubApiClient.getInstance().postJson("sdk-api/auth/add-push-id", params, key);
    }
}
