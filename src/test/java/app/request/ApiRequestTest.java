package app.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callbacks.ResultCallback;
import server.AccountServer;
import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.UserWrapper;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private static List<String> run(ApiRequest request) throws InterruptedException {
        List<String> events = new ArrayList<>();
        request.execute(new ResultCallback<BaseResponse<UserWrapper>>() {
            public void onStart2() { events.add("start"); }
            public void onSuccess(BaseResponse<UserWrapper> r) { events.add("success " + r.getData().getAccountName()); }
            public void onError2(int code, Throwable error) { events.add("error " + code); }
            public void onFinish2() { events.add("finish"); }
        }, UserWrapper.class);
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    private static RegisterRequest register() {
        return new RegisterRequest("and-v3", "captcha", "secret1", "secret1", "app", "Alice",
                "device", "android", "35", "127.0.0.1", 1);
    }

    @Test
    public void successServerCodeAndTransportFailureEachStartThenFinish() throws Exception {
        AccountServer.start(java.net.URI.create(System.getProperty("sdk.api.base")).getPort());
        try {
            assertEquals(Arrays.asList("start", "success alice", "finish"), run(register()));
            assertEquals(Arrays.asList("start", "error -3", "finish"), run(register()));
        } finally {
            AccountServer.stop();
        }
        assertEquals(Arrays.asList("start", "error -99998", "finish"), run(register()));
    }
}
