/*
 * Builds a hub API GET to the hotlink endpoint with the given params.
 */
package app.request;

import java.util.HashMap;

import app.api.HubApiClient;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HotlinkRequest extends ApiRequest {

    public HotlinkRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // A null token is passed, so unlike the other hub requests no session token is read.
        return HubApiClient.getInstance().get("sdk-api/service/hotlink", params, null);
    }
}
