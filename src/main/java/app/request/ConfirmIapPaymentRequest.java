/*
 * Confirms an in-app purchase with the payment service and reports the result through a
 * ResultCallback. buildCall PUTs the JSON params with the session access token, and execute
 * enqueues that call asynchronously. A body code of 0 goes to onSuccess, while any other body code
 * or an HTTP error status goes to onRequestError. Body read or parse failures report -99999, and a
 * transport failure reports -99998. With a null callback the request is still sent, but no outcome
 * is reported.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vlive.itap.domain.response.BaseResponse;

import app.api.IdServiceClient;
import app.callbacks.ResultCallback;
import app.resid.SessionManager;
import app.tracking.Logger;

public class ConfirmIapPaymentRequest extends ApiRequest {

    public ConfirmIapPaymentRequest(HashMap<String, Object> postData) {
        super(postData);
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // This uses the access token, as the order-init request does, where the hub requests use
        // the ID token; it is read from the session at build time.
        String authToken = SessionManager.getInstance().getAccessToken();
        return IdServiceClient.getInstance().putJson("api-core/v1/payment-service/gate/api/iap/confirm_oidc", params, authToken);
    }

    public void execute(ResultCallback<BaseResponse<Object>> callback) {

        Call<ResponseBody> call = buildCall();
        // When no call is built, -97 is reported and neither onRequestStart nor onRequestFinish runs.
        if (call == null) {
            if (callback != null) {
                callback.onRequestError(-97, new Exception("Error due call api"));
            }
            return;
        }

        if (callback != null) {
            callback.onRequestStart();
        }

        // enqueue returns at once; Retrofit later delivers exactly one of onFailure or onResponse,
        // on Android by default on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    // A transport failure reports -99998 with the original throwable, then
                    // onRequestFinish.
                    callback.onRequestError(-99998, t);
                    callback.onRequestFinish();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        try {
                            // bytes() loads the whole body into memory, and the String constructor
                            // decodes it with the platform default charset, which is UTF-8 on
                            // Android.
                            String resString = new String(response.body().bytes());
                            Logger.log("Result: alex", resString);
                            // The anonymous TypeToken keeps the generic type, so Gson builds a
                            // BaseResponse whose Object payload holds Gson's generic maps, lists
                            // or primitives.
                            BaseResponse<Object> responseData = new Gson().fromJson(resString, new TypeToken<BaseResponse<Object>>() {
                            }.getType());
                            // HTTP success alone is not enough: only a body code of 0 reaches
                            // onSuccess. Any other code goes to onRequestError with the server message,
                            // or with an empty string when the message is null.
                            if (responseData.getCode() == 0) {
                                callback.onSuccess(responseData);
                            } else {
                                String msg = responseData.getMessage() == null ? "" : responseData.getMessage();
                                callback.onRequestError(responseData.getCode(), new Exception(msg));
                            }
                        } catch (IOException e) {
                            // A failed body read reports -99999, and only the message is kept, not
                            // the original exception.
                            e.printStackTrace();
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON, a null body, or an empty body that Gson turns into
                            // null, whose getCode then throws, all end here as -99999.
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        }
                    } else {
                        try {
                            // string() consumes the error body, and its text becomes the exception
                            // message with the HTTP status as the code, for example 401 with the
                            // server's error text.
                            String errorBody = response.errorBody().string();
                            Logger.log("errorBody:", errorBody);
                            callback.onRequestError(response.code(), new Exception(errorBody));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        }
                    }
                    // onRequestFinish runs once after every response branch.
                    callback.onRequestFinish();
                }
            }
        });
    }
}
