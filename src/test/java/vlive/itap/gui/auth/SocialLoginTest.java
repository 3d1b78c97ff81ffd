package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.game.xg.lib.XGSDKHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.tracking.SharedPrefs;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** Google and Facebook sign-in on the login screen: the libraries' own start and result, then the social grant. */
public class SocialLoginTest extends GameTest {

    /** The login screen's view (Play services adds its own lifecycle fragment on top). */
    static View loginScreen(HostActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_LOGIN").getView();
    }

    /** What Google's sign-in screen returns: the account, as the library reads it back from its own JSON form. */
    static Intent googleResult(String idToken) throws Exception {
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(new JSONObject().put("id", "g1")
                .put("tokenId", idToken).put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", "g1").put("grantedScopes", new JSONArray()).toString()));
    }

    /** What FacebookActivity returns: the login request it was started with, completed with the user's token. */
    static Intent facebookResult(Intent started, String token) {
        LoginClient.Request request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), "fb1", request.getPermissions(),
                Collections.emptyList(), Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, accessToken));
    }

    @Test
    public void googleSignInResultIsExchangedAtTheServerAndTheGameIsTold() throws Exception {
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        View root = loginScreen(host);
        tapLater(root, ResourceIds.btn_google);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());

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
        assertEquals("facebook_" + login.getString("accountId"), SharedPrefs.getString2(host, "ACCOUNT_NAME"));
    }

    @Test
    public void theAppConfigsLoginSwitchesShowOrHideTheButtons() throws Exception {
        AccountServer.configure("{\"config\":{\"enableGoogleLogin\":false,\"enableFacebookLogin\":true}}");
        XGSDKHelper.sdkLogin("");
        View root = loginScreen(openedScreen(1));
        for (int id : Arrays.asList(ResourceIds.btn_google, ResourceIds.btn_google_land))
            assertEquals(View.GONE, root.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.btn_facebook).getVisibility());
    }
}
