/*
 * Fetches the client-IP endpoint from the identity API and hands the result back as a String
 * through a ResultCallback. execute builds the call, enqueues it and brackets every enqueued
 * outcome with onRequestStart and onRequestFinish. Unlike the payment and product requests, no
 * body code is checked: any 2xx body that Gson reads without error reaches onSuccess. HTTP error
 * statuses report their own code, body read or parse failures report -99999, and transport
 * failures report -99998.
 */
package app.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.IdApiClient;
import app.callbacks.ResultCallback;
import app.tracking.Logger;

public class GetClientIpRequest extends ApiRequest {
    public GetClientIpRequest() {
        super();
    }

    @Override
    public Call<ResponseBody> buildCall() {
        // null is passed where the other requests pass a token, so building this call reads no
        // session state.
        return IdApiClient.getInstance().getWithToken("api-core/v1/authen-service/infos/getclientip", null);
    }


    /**
     * The callback may be null; the call is still sent, but every outcome is then dropped.
     */
    public void execute(ResultCallback<String> callback) {

        Call<ResponseBody> call = buildCall();
        // When no call is built, -97 is reported without onRequestStart or onRequestFinish.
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
                    // A network failure reports -99998 with the throwable, then onRequestFinish.
                    callback.onRequestError(-99998, t);
                    callback.onRequestFinish();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        try {
                            String resString = new String(response.body().bytes());
                            Logger.log("Result: alex", resString);
                            String responseData = new Gson().fromJson(resString, new TypeToken<String>() {
                            }.getType());
                            callback.onSuccess(responseData);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed body read reports -99999, and only the exception message is
                            // kept.
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors and a null body also end here as -99999.
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        }
                    } else {
                        try {
                            // For a non-2xx status, the error text becomes the message and the
                            // HTTP status becomes the code.
                            String errorBody = response.errorBody().string();
                            Logger.log("errorBody:", errorBody);
                            callback.onRequestError(response.code(), new Exception(errorBody));
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onRequestError(-99999, new Exception(e.getMessage()));
                        }
                    }
                    // Follows every response outcome, so onRequestFinish pairs with onRequestStart.
                    callback.onRequestFinish();
                }
            }
        });
    }
}
