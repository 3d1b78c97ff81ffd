/*
 * Checks the headless login, opened by headless with a first argument of 3 for Facebook or 4 for
 * Google. Each test answers the provider activity it starts and reads the sdkLoginCallback the
 * game is told. A success gives code 0 and the stored access token; a failure carries a status
 * string from the server or the provider library. The bridge's evaluated record is cleared before
 * each later login, so the wait that follows starts from an empty record.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.resid.SessionManager;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** The headless login (HostActivity case 14) with Facebook and Google, and its failures, told through the ClientCallback. */
public class HeadlessLoginTest extends GameTest {

    @Test
    public void facebookAndGoogleSignInsAreExchangedAndReported() throws Exception {
        HostActivity host = headless(3, null, null);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Case 3 starts Facebook's activity for a result.
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, facebookResult(started.intent, "fb-token"));
        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        assertEquals(login.getString("accessToken"), SessionManager.getInstance().getAccessToken());
        assertTrue(host.isFinishing());

        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        host = headless(4, null, null);
        started = shadowOf(host).getNextStartedActivityForResult();
        // Case 4 starts Google's sign-in activity instead.
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, googleResult("google-token"));
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals(0, told("sdkLoginCallback").getInt("code"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void failuresAreReportedWithTheirStatus() throws Exception {
        // A wrong password: the server's code.
        JSONObject wrong = signIn("nobody", "secret1");
        // The failed sign-in gives code 1 with the server's status -2.
        assertEquals(1, wrong.getInt("code"));
        assertEquals("-2", wrong.getString("status"));

        // Google's sign-in failed (12500): the library's status code.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        HostActivity host = headless(4, null, null);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // A Google result carrying Status 12500 is reported with 12500 as its status string.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInStatus", new Status(12500)));
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals("12500", told("sdkLoginCallback").getString("status"));
        assertTrue(host.isFinishing());

        // Facebook's login failed: status 1411.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        host = headless(3, null, null);
        started = shadowOf(host).getNextStartedActivityForResult();
        // Facebook's error result is built from the request that the started intent carries.
        LoginClient.Request request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createErrorResult(request, "Login failed", null)));
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals("1411", told("sdkLoginCallback").getString("status"));
        // The host finishes after a failure as well.
        assertTrue(host.isFinishing());
    }
}
