/*
 * Checks the Google and Facebook buttons on the login screen. A tap starts the library's own
 * activity for a result, and the test feeds a built result back through Robolectric's
 * receiveResult. The SDK then exchanges that result with the server and reports sdkLoginCallback
 * to the game. The third test shows the app config turning each provider's buttons on or off.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.facebook.FacebookActivity;
import com.game.xg.lib.XGSDKHelper;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.tracking.SharedPrefs;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** Google and Facebook sign-in on the login screen: the libraries' own start and result, then the social grant. */
public class SocialLoginTest extends GameTest {

    @Test
    public void googleSignInResultIsExchangedAtTheServerAndTheGameIsTold() throws Exception {
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        View root = loginScreen(host);
        tapLater(root, ResourceIds.btn_google);
        // The recorded intent's component proves the tap started Google's SignInHubActivity for a
        // result.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());

        // googleResult builds a sign-in result that carries this ID token; the login that follows
        // must leave the session holding the same access token the game was given.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, googleResult("google-id-token"));

        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        assertEquals(login.getString("accessToken"), SessionManager.getInstance().getAccessToken());
        assertTrue(host.isFinishing());
    }

    @Test
    public void facebookLoginResultIsExchangedAtTheServerAndTheGameIsTold() throws Exception {
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        tapLater(loginScreen(host), ResourceIds.btn_facebook);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, facebookResult(started.intent, "fb-user-token"));

        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        // A Facebook login stores ACCOUNT_NAME as "facebook_" plus the account id carried in the
        // callback.
        assertEquals("facebook_" + login.getString("accountId"), SharedPrefs.getString(host, "ACCOUNT_NAME"));
    }

    @Test
    public void theAppConfigsLoginSwitchesShowOrHideTheButtons() throws Exception {
        // Google is off and Facebook is on, so both the portrait and the landscape Google buttons
        // must be GONE.
        AccountServer.configure("{\"config\":{\"enableGoogleLogin\":false,\"enableFacebookLogin\":true}}");
        XGSDKHelper.sdkLogin("");
        View root = loginScreen(openedScreen(1));
        for (int id : Arrays.asList(ResourceIds.btn_google, ResourceIds.btn_google_land))
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.btn_facebook).getVisibility());
    }
}
