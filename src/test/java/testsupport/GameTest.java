package testsupport;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.game.xg.lib.XGSDKHelper;
import com.game.xg.sanguo.XGAppActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.security.Security;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import keystore.AndroidKeyStoreProvider;
import server.AccountServer;
import vlive.itap.gui.HostActivity;

/**
 * A job test's start, as the program joins it: the account server stand-in at sdk.api.base, the
 * game activity, and the game script's sdkInit. Helpers type and tap as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    public static final String CONFIG = "{\"version\":\"1.0\",\"clientId\":\"client\",\"clientSecret\":\"secret\","
            + "\"platformOS\":\"android\",\"locale\":\"vi\",\"afDevKey\":\"devkey\",\"scope\":\"openid\","
            + "\"googleWebClientId\":\"web.apps.googleusercontent.com\",\"packageId\":\"com.game.xg.sanguo\"}";
    protected XGAppActivity game;

    @Before
    public void startGame() throws Exception {
        AccountServer.start(URI.create(System.getProperty("sdk.api.base")).getPort());
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // On a device the Facebook SDK's own FacebookInitProvider does this before any activity starts.
        FacebookSdk.setApplicationId("0");
        FacebookSdk.setClientToken("0");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // On a device Android installs its Keystore at boot.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(XGAppActivity.class).setup().get();
        XGSDKHelper.sdkInit(config());
        waitFor(() -> told("sdkInitCallback") != null);
    }

    /** The game's config; a test may change it before the start. */
    protected String config() {
        return CONFIG;
    }

    @After
    public void stopServer() {
        AccountServer.stop();
    }

    /** Runs the main looper until done holds (replies arrive from the network on it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last result the script was given through XG.SDKCallback.instance.<callback>, or null. */
    public static JSONObject told(String callback) {
        String prefix = "XG.SDKCallback.instance." + callback + "(";
        JSONObject last = null;
        for (String script : Cocos2dxJavascriptJavaBridge.evaluated) {
            if (!script.startsWith(prefix)) continue;
            try {
                last = new JSONObject((String) new JSONTokener(script.substring(prefix.length(), script.length() - 1)).nextValue());
            } catch (Exception e) {
                throw new AssertionError(script, e);
            }
        }
        return last;
    }

    /** Opens the SDK screen the game's last request started, once its content shows. */
    protected HostActivity openedScreen(int screenCase) throws InterruptedException {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(screenCase, intent.getIntExtra("KEY_ACTIVITY_EXTRA_DATA", 0));
        HostActivity host = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
        // A screen may be done (and closed) before the first look, when the server answers at once.
        waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty() || host.isFinishing());
        return host;
    }

    /** Opens HostActivity case screenCase as the host app does, with no other extra. */
    protected HostActivity openCase(int screenCase) {
        return Robolectric.buildActivity(HostActivity.class,
                new Intent(game, HostActivity.class).putExtra("KEY_ACTIVITY_EXTRA_DATA", screenCase)).setup().get();
    }

    /** The login screen's view (Play services adds its own lifecycle fragment on top). */
    public static View loginScreen(HostActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_LOGIN").getView();
    }

    /** Opens the account center as the game does, once its profile shows the account name. */
    protected HostActivity accountCenter(String name) throws InterruptedException {
        XGSDKHelper.showAccountCenter();
        HostActivity host = openedScreen(2);
        waitFor(() -> name.equals(text(profile(host), app.resid.ResourceIds.accountName)));
        return host;
    }

    /** The account center's profile (or news) tab, whichever screen is on top. */
    public static View profile(HostActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_DASHBOARD").getChildFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_PROFILE").getView();
    }

    /** The top fragment of a screen. */
    public static Fragment shown(HostActivity host) {
        java.util.List<Fragment> fragments = host.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player submits, then taps back as soon as the reply comes: the stand-in answers what that reply starts once the screen is left. */
    public static void submitThenBack(View root, int submit, int back) throws InterruptedException {
        synchronized (AccountServer.class) {
            tapLater(root, submit);
        }
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        synchronized (AccountServer.class) {
            tapLater(root, back);
        }
    }

    /** Taps after a player's pause: the screens drop a tap that comes within 300 ms of the last one. */
    public static void tapLater(View root, int id) throws InterruptedException {
        Thread.sleep(310);
        tap(root, id);
    }

    /** The text of the last alert the screen holding root shows, or null. */
    public static String alert(View root) {
        Fragment alert = androidx.fragment.app.FragmentManager.findFragment(root).getChildFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_ALERT");
        return alert == null || alert.getView() == null ? null
                : ((TextView) alert.getView().findViewById(app.resid.ResourceIds.dialogContent)).getText().toString();
    }

    /** Taps a button (dialogOk, dialogCancel) of the alert the screen holding root shows. */
    public static void answer(View root, int button) {
        tap(androidx.fragment.app.FragmentManager.findFragment(root).getChildFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_ALERT").getView(), button);
    }

    /** Posts a form to the stand-in (path below sdk.api.base), with a bearer token if one is given; returns the reply. */
    public static String post(String path, String token, String... fields) throws java.io.IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(System.getProperty("sdk.api.base") + path);
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (okhttp3.Response reply = new okhttp3.OkHttpClient().newCall(request.post(form.build()).build()).execute()) {
            return reply.body().string();
        }
    }

    /** Registers an account on the stand-in, as another device of the player's would. */
    public static void register(String name, String password) throws java.io.IOException {
        post("api-core/v2/oidc-service/auth/register", null, "username", name, "password", password,
                "password_confirmation", password);
    }

    /** What Google's sign-in screen returns: the account, as the library reads it back from its own JSON form. */
    public static Intent googleResult(String idToken) throws Exception {
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(new JSONObject().put("id", "g1")
                .put("tokenId", idToken).put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", "g1").put("grantedScopes", new JSONArray()).toString()));
    }

    /** What FacebookActivity returns: the login request it was started with, completed with the user's token. */
    public static Intent facebookResult(Intent started, String token) {
        LoginClient.Request request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, request.getApplicationId(), "fb1", request.getPermissions(),
                Collections.emptyList(), Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, accessToken));
    }

    /** The headless login (HostActivity case 14) of a type: 1 password, 3 Facebook, 4 Google. */
    protected HostActivity headless(int type, String name, String password) {
        return Robolectric.buildActivity(HostActivity.class, new Intent(game, HostActivity.class)
                .putExtra("KEY_ACTIVITY_EXTRA_DATA", 14).putExtra("FRAGMENT_TAG_LOGIN_VTVE_TYPE", type)
                .putExtra("FRAGMENT_TAG_LOGIN_VTVE_PHONE_NUMBER", name)
                .putExtra("FRAGMENT_TAG_LOGIN_VTVE_PASSWORD", password)).setup().get();
    }

    /** Registers an account on the stand-in and signs it in; returns what the script is told. */
    protected JSONObject login(String name, String password) throws Exception {
        register(name, password);
        return signIn(name, password);
    }

    /** Signs in with a password through the game's headless login; returns what the script is told of it. */
    protected JSONObject signIn(String name, String password) throws Exception {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        headless(1, name, password);
        waitFor(() -> told("sdkLoginCallback") != null);
        return told("sdkLoginCallback");
    }
}
