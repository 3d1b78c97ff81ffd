/*
 * Builds a hub API GET for one news post, addressed by its ID in the path and authorized with the
 * session ID token.
 */
package app.request;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.HubApiClient;
import app.resid.SessionManager;

public class NewsPostDetailRequest extends ApiRequest {
    /**
     * Set once in the constructor and appended as the last path segment.
     */
    String postId;

    public NewsPostDetailRequest(HashMap<String, Object> postData, String postId) {
        super(postData);
        this.postId = postId;
    }

    @Override
    public Call<ResponseBody> buildCall() {
        String key = SessionManager.getInstance().getIdToken();
        // For postId 42 the path is sdk-api/news/posts/42; a null postId gives
        // sdk-api/news/posts/null, since %s formats null as that text.
        String path = String.format("%s/%s", "sdk-api/news/posts", this.postId);
        return HubApiClient.getInstance().get(path, params, key);
    }
}
