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
import okhttp3.FormBody;
import server.AccountServer;
import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.UserWrapper;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private static List<String> run(ApiRequest request) throws InterruptedException {
        List<String> events = new ArrayList<>();
        request.execute(new ResultCallback<BaseResponse<UserWrapper>>() {
            public void onRequestStart() { events.add("start"); }
            // The name registered as Alice is expected back as alice.
            public void onSuccess(BaseResponse<UserWrapper> r) { events.add("success " + r.getData().getAccountName()); }
            public void onRequestError(int code, Throwable error) { events.add("error " + code); }
            public void onRequestFinish() { events.add("finish"); }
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
            // The same registration sent a second time is answered with the server's code -3.
            assertEquals(Arrays.asList("start", "error -3", "finish"), run(register()));
        } finally {
            AccountServer.stop();
        }
        assertEquals(Arrays.asList("start", "error -99998", "finish"), run(register()));
    }

    /** The deactivation and passport forms send the client IP in its own field, the reset form its new password. */
    @Test
    public void formsCarryEachValueInItsField() {
        assertEquals("1.2.3.4", field(new DeactivateAccountRequest("token", "device", "android", "35", "1.2.3.4"), "client_ip"));
        UpdatePassportRequest passport = new UpdatePassportRequest("token", "012345678", "device", "android", "35", "1.2.3.4");
        assertEquals("1.2.3.4", field(passport, "client_ip"));
        assertEquals("012345678", field(passport, "passport"));
        assertEquals("fresh1", field(new ResetPasswordRequest("otp", "fresh1", "app", "device", "android", "35", "1.2.3.4"), "password"));
    }

    private static String field(ApiRequest request, String name) {
        FormBody form = (FormBody) request.buildCall().request().body();
        // Returns the value of the first field with this name, or null when the form has no such
        // field.
        for (int i = 0; i < form.size(); i++) if (form.name(i).equals(name)) return form.value(i);
        return null;
    }
}
