/*
 * Checks password login from XGSDKHelper.sdkLogin through the login fragment that HostActivity
 * shows for case 1, on the portrait card, on the landscape card and on three screen sizes.
 * openLogin stores the new activity in host, which later assertions (isFinishing, getResources)
 * read, so it must run before them. Each flow types into the fields, taps login, and then reads
 * one of three results: the inline error, an alert, or the login callback the game received
 * together with the SharedPreferences the SDK wrote. assertWhole walks a view tree recursively to
 * prove that nothing is clipped.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.security.KeyStore;

import com.game.xg.lib.XGSDKHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.resid.ResourceIds;
import app.tracking.SharedPrefs;
import crypto.Crypto;
import testsupport.GameTest;
import vlive.itap.gui.FragmentLogin;
import vlive.itap.gui.HostActivity;

/** Password login on the login screen's portrait and landscape cards, from the game's sdkLogin. */
public class PasswordLoginTest extends GameTest {

    /**
     * Set by openLogin; each call replaces it with the newly opened activity.
     */
    HostActivity host;

    View openLogin() throws InterruptedException {
        XGSDKHelper.sdkLogin("");
        host = openedScreen(1);
        Fragment login = host.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        assertTrue(login instanceof FragmentLogin);
        return login.getView();
    }

    @Test
    public void portraitLoginChecksFieldsStoresTheAccountAndIsRemembered() throws Exception {
        register("alice1", "secret1");
        View root = openLogin();
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.layout_card).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.layout_card_land).getVisibility());
        // Each row holds a username, a password and the expected inline error, in the order the
        // form checks them. For example, "alice" with a valid password gets the too-short-name
        // message, while "alice-1" is long enough but holds a hyphen and gets the
        // allowed-characters message. The last password is 31 characters, one over the 30 limit.
        String[][] cases = {{"", "", "Vui lòng nhập tên đăng nhập"}, {"alice1", "", "Vui lòng nhập mật khẩu"},
                {"alice", "secret1", "Tên đăng nhập phải có ít nhất 6 ký tự"},
                {"alice1", "secr", "Mật khẩu phải có ít nhất 6 ký tự"},
                {"alice-1", "secret1", "Tên đăng nhập gồm 6 đến 30 ký tự: chữ thường, chữ số hoặc dấu gạch dưới"},
                {"(alice|1)", "secret1", "Tên đăng nhập gồm 6 đến 30 ký tự: chữ thường, chữ số hoặc dấu gạch dưới"},
                {"alice1", "0123456789012345678901234567890", "Mật khẩu phải có từ 6 đến 30 ký tự"}};
        for (String[] c : cases) {
            type(root, ResourceIds.edit_username, c[0]);
            type(root, ResourceIds.edit_password, c[1]);
            tapLater(root, ResourceIds.btn_login);
            assertEquals(c[2], text(root, ResourceIds.text_error));
        }
        // The policy box starts ticked, so this first tap unticks it and the login is refused with
        // an alert. The second tap below ticks it again.
        tap(root, ResourceIds.image_policy_check);
        type(root, ResourceIds.edit_password, "secret1");
        tapLater(root, ResourceIds.btn_login);
        assertEquals("Vui lòng đồng ý với Điều khoản sử dụng và Chính sách bảo mật", alert(root));
        tap(root, ResourceIds.image_policy_check);
        // "wrong12" passes the local checks at 7 characters, so the request reaches the server;
        // waitFor is needed because the wrong-credentials alert arrives asynchronously.
        type(root, ResourceIds.edit_password, "wrong12");
        tapLater(root, ResourceIds.btn_login);
        waitFor(() -> "Wrong username or password".equals(alert(root)));

        // The name is typed as "Alice1", yet USERNAME and ACCOUNT_NAME are stored as "alice1", so
        // the name is lower-cased before it is stored.
        type(root, ResourceIds.edit_username, "Alice1");
        type(root, ResourceIds.edit_password, "secret1");
        tapLater(root, ResourceIds.btn_login);
        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        SharedPreferences prefs = SharedPrefs.getPrefs(game);
        assertEquals(login.getString("accessToken"), prefs.getString("PREF_ACCESS_TOKEN", null));
        assertEquals("alice1", prefs.getString("ACCOUNT_NAME", null));
        assertEquals("alice1", prefs.getString("USERNAME", null));
        // The password is stored encrypted under a key alias made of "openid" plus the username,
        // and decrypting with that alias must give back the typed password.
        assertEquals("secret1", Crypto.decrypt("openidalice1", prefs.getString("PASSWORD", null)));
        // the key that reads it back stays in the device's Keystore
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        assertTrue(keys.containsAlias("openidalice1"));
        assertTrue(host.isFinishing());

        // After logout, a new login screen fills both fields in from the remembered account.
        XGSDKHelper.sdkLogout("");
        waitFor(() -> told("sdkLogoutCallback") != null);
        View again = openLogin();
        assertEquals("alice1", text(again, ResourceIds.edit_username));
        assertEquals("secret1", text(again, ResourceIds.edit_password));
    }

    @Test
    public void landscapeLoginChecksItsOwnFieldsAndForgetsWhenAsked() throws Exception {
        register("bob_22", "secret2");
        // The qualifier is set before openLogin builds the activity, so the landscape card is the
        // one inflated as visible.
        RuntimeEnvironment.setQualifiers("land");
        View root = openLogin();
        assertEquals(View.VISIBLE, root.findViewById(ResourceIds.layout_card_land).getVisibility());
        assertEquals(View.GONE, root.findViewById(ResourceIds.layout_card).getVisibility());
        tapLater(root, ResourceIds.btn_login_land);
        assertEquals("Vui lòng nhập tên đăng nhập", text(root, ResourceIds.text_error_land));
        type(root, ResourceIds.edit_username_land, "bob_22");
        type(root, ResourceIds.edit_password_land, "secret2");
        // After this box is tapped, a successful login stores an empty USERNAME, so the box
        // decides whether the account is remembered.
        tap(root, ResourceIds.image_subscribe_check_land);
        tapLater(root, ResourceIds.btn_login_land);
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals(0, told("sdkLoginCallback").getInt("code"));
        assertEquals("", SharedPrefs.getPrefs(game).getString("USERNAME", null));
    }

    /** Every control of the login form, with its words, shows whole on a tall and on a shorter phone, and in landscape. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLoginFormShowsWholeOnTheScreen() throws Exception {
        // Three configurations: a tall portrait phone, a 480dp-high portrait phone and a landscape
        // phone. Each one gets a freshly opened login screen.
        for (String screen : new String[]{"w360dp-h740dp-xhdpi", "w360dp-h480dp-xhdpi", "w740dp-h360dp-land-xhdpi"}) {
            RuntimeEnvironment.setQualifiers(screen);
            View root = openLogin();
            String land = screen.contains("land") ? "_land" : "";
            for (String control : new String[]{"btn_close", "edit_username", "edit_password", "btn_login", "btn_forgot_password",
                    "image_policy_check", "image_subscribe_check", "text_register", "btn_google", "btn_facebook"}) {
                // Landscape ids carry a _land suffix, so each id is resolved by name; for example,
                // edit_username becomes edit_username_land.
                View view = root.findViewById(host.getResources().getIdentifier(control + land, "id", host.getPackageName()));
                // a checkbox shows with its words beside it
                assertWhole(screen + " " + control, control.startsWith("image") ? (View) view.getParent() : view);
            }
        }
    }

    /**
     * A view counts as whole when its global visible rectangle has the same width and height as
     * the view itself, so a clipped or off-screen view fails. The check recurses only into VISIBLE
     * children, because GONE or INVISIBLE ones need not fit.
     */
    static void assertWhole(String name, View view) {
        Rect seen = new Rect();
        assertTrue(name, view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) assertWhole(name, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
