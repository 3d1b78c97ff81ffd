/*
 * Fetches the in-app product list from the hub API with the session ID token and delivers it as a
 * BaseResponse holding a ProductWrapperNew list. execute builds the GET and enqueues it, then maps
 * each outcome onto the ResultCallback. A body code of 0 goes to onSuccess; any other body code or
 * an HTTP error status goes to onRequestError. Read or parse failures report -99999 and transport
 * failures report -99998. Every enqueued call is bracketed by onRequestStart and onRequestFinish
 * when a callback is given.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.ProductWrapperNew;

import app.callbacks.ResultCallback;
import app.api.HubApiClient;
import app.resid.SessionManager;
import app.tracking.Logger;

public class GetIapProductsRequest extends ApiRequest {

    public GetIapProductsRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // The ID token, not the access token used by the payment-service requests, is read fresh
        // from the session on each build.
        String authToken = SessionManager.getInstance().getIdToken();
        return HubApiClient.getInstance().get("sdk-api/payment/GetIapProduct", params, authToken);
    }

    /**
     * With a null callback the GET is still enqueued, but no result is reported anywhere.
     */
    public void execute(ResultCallback<BaseResponse<List<ProductWrapperNew>>> callback) {

        Call<ResponseBody> call = buildCall();

        // -97 is reported here without onRequestStart, and onRequestFinish is skipped.
        if (call == null) {
            if (callback != null) {
                callback.onRequestError(-97, new Exception("Error due call api"));
            }
            return;
        }

        if (callback != null) {
            callback.onRequestStart();
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    // A transport failure reports -99998 with the throwable, then onRequestFinish.
                    callback.onRequestError(-99998, t);
                    callback.onRequestFinish();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        try {
                            // The whole body is read into memory and decoded with the platform
                            // default charset, which is UTF-8 on Android.
                            String resString = new String(response.body().bytes());
                            Logger.log("Result: alex", resString);
                            // The anonymous TypeToken subclass keeps the nested generic type, so
                            // the list elements become ProductWrapperNew objects rather than
                            // untyped maps.
                            BaseResponse<List<ProductWrapperNew>> productResponse = new Gson().fromJson(resString, new TypeToken<BaseResponse<List<ProductWrapperNew>>>() {
                            }.getType());
                            // Code 0 in the body means success. Any other code goes to onRequestError
                            // with the message, or with an empty string when the message is null.
                            if (productResponse.getCode() == 0) {
                                callback.onSuccess(productResponse);
                            } else {
                                String msg = productResponse.getMessage() == null ? "" : productResponse.getMessage();
                                callback.onRequestError(productResponse.getCode(), new Exception(msg));
                            }
                        } catch (IOException e) {
                            // A failed body read reports -99999 with only the message kept.
                            e.printStackTrace();
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON, a null body, or an empty body that parses to null,
                            // whose getCode then throws, all report -99999 here.
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        }
                    } else {
                        try {
                            // The error text becomes the message and the HTTP status becomes the
                            // code, for example 500 with the server's error page.
                            String errorBody = response.errorBody().string();
                            Logger.log("errorBody:", errorBody);
                            callback.onRequestError(response.code(), new Exception(errorBody));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        }
                    }
                    // Runs after every response outcome, so onRequestFinish pairs with onRequestStart.
                    callback.onRequestFinish();
                }
            }
        });
    }
}
