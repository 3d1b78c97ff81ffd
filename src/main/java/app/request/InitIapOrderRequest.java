/*
 * Builds a PUT of the JSON params to the payment service endpoint that initializes an in-app
 * purchase order.
 */
package app.request;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

import app.api.IdServiceClient;
import app.resid.SessionManager;

public class InitIapOrderRequest extends ApiRequest {

    public InitIapOrderRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The session access token is read at build time, as in the payment confirm request.
        String authToken = SessionManager.getInstance().getAccessToken();
        return IdServiceClient.getInstance().putJson("api-core/v1/payment-service/gate/api/iap/initorder_oidc", params, authToken);
    }
}
