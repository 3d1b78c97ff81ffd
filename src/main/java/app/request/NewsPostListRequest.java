/*
 * Builds a hub API GET for the news post list, passing the given params and the session ID token.
 */
package app.request;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.HubApiClient;
import app.resid.SessionManager;

public class NewsPostListRequest extends ApiRequest {

    public NewsPostListRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        String key = SessionManager.getInstance().getIdToken();
        // This is the detail request's path without the post ID segment.
        return HubApiClient.getInstance().get("sdk-api/news/posts", params, key);
    }
}
