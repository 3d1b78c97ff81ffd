/*
 * Covers the account center's profile: its masked account details, its link rows and the logout.
 * The config override registers the hot links before the game starts. The test then fills in the
 * account on the server through the same endpoints another client would call. It checks the
 * screen's masked values, the intents its rows start, and that logout revokes both the old access
 * and refresh tokens.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** The account center's profile (HostActivity case 2 from the game's script): what it shows, its links and the logout. */
public class ProfileTest extends GameTest {

    /** The hot links are part of the app config the stand-in serves when the game starts. */
    @Override
    protected String config() {
        // Configured before CONFIG is returned so the config served at start-up carries the four
        // links and the hotline.
        AccountServer.configure("{\"config\":{\"hotLinkHomepage\":\"https://home.example/\",\"hotLinkFanpage\":\"https://fan.example/\","
                + "\"hotLinkGroup\":\"https://group.example/\",\"hotLinkChat\":\"https://chat.example/\",\"hotline\":\"19001234\"}}");
        return CONFIG;
    }

    /** An ID-host call with a token, as another device of the player's would make it; returns the reply's code. */
    static int call(String path, String token, String... values) throws Exception {
        // Posts to the ID host under api-core/v2/oidc-service/ with the token and alternating
        // key/value strings, and returns only the reply's code.
        return new JSONObject(post("api-core/v2/oidc-service/" + path, token, values)).getInt("code");
    }

    @Test
    public void profileShowsTheAccountOpensTheLinksAndLogsOut() throws Exception {
        login("alice1", "secret1");
        // Both tokens are kept to prove after logout that the server no longer accepts them.
        String access = SessionManager.getInstance().getAccessToken(), refresh = SessionManager.getInstance().getRefreshToken();
        call("accounts/update/passport", access, "passport", "123456789");
        call("accounts/update/profile", access, "birthday", "1995-01-05");
        call("accounts/otp/email", access, "receiver", "alice@mail.com");
        // Email and phone are confirmed by asking for an OTP and sending back the one the server
        // recorded for that receiver.
        call("accounts/otp/email/confirm", access, "receiver", "alice@mail.com", "otp", AccountServer.otp("alice@mail.com"));
        call("accounts/otp/phone", access, "receiver", "0912345678");
        call("accounts/otp/phone/confirm", access, "receiver", "0912345678", "otp", AccountServer.otp("0912345678"));
        // A non-null hotline means the app config has loaded, so the link rows have their targets.
        waitFor(() -> SessionManager.getInstance().getAppInfo().hotline != null);

        HostActivity host = accountCenter("alice1");
        View profile = profile(host);
        assertEquals("ali**@**il.com", text(profile, ResourceIds.email));
        // "0912345678" keeps its first three and last three digits around four stars; the passport
        // "123456789" keeps three each side around three stars.
        assertEquals("091****678", text(profile, ResourceIds.mobile));
        assertEquals("123***789", text(profile, ResourceIds.passport));
        // The birthday "1995-01-05" is shown day first with the year's last two digits hidden.
        assertEquals("05/01/19**", text(profile, ResourceIds.birthday));
        // With email and phone both confirmed, no email status shows, the mobile status is empty
        // and the verify rows hide their arrows.
        assertEquals(View.GONE, profile.findViewById(ResourceIds.emailStatus).getVisibility());
        assertEquals("", text(profile, ResourceIds.mobileStatus));
        for (int row : new int[]{ResourceIds.rowVerifyEmail, ResourceIds.rowVerifyPhone})
            assertEquals(View.INVISIBLE, profile.findViewById(row).findViewById(ResourceIds.icoNavBack).getVisibility());
        assertEquals(host.getString(StringIds.changePassword), text(profile, ResourceIds.rowUpdatePwd));

        int[] rows = {ResourceIds.rowLinkFirst, ResourceIds.rowLinkSecond, ResourceIds.rowLinkThird, ResourceIds.rowLinkFourth, ResourceIds.rowCall};
        String[] opened = {"https://home.example/", "https://fan.example/", "https://group.example/", "https://chat.example/", "tel:19001234"};
        for (int i = 0; i < rows.length; i++) {
            tap(profile, rows[i]);
            Intent intent = shadowOf(host).getNextStartedActivity();
            // The first four rows open their links with ACTION_VIEW; the fifth dials the hotline
            // as a tel: URI.
            assertEquals(i < 4 ? Intent.ACTION_VIEW : Intent.ACTION_DIAL, intent.getAction());
            assertEquals(opened[i], intent.getDataString());
        }

        tap(profile, ResourceIds.rowSettingLogout);
        assertEquals(host.getString(StringIds.logoutConfirm), alert(profile));
        // Confirming the logout alert starts the sign-out; the game is told with code 0.
        answer(profile, ResourceIds.dialogOk);
        waitFor(() -> told("sdkLogoutCallback") != null);
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));
        assertNull(SessionManager.getInstance().getAccessToken());
        assertTrue(host.isFinishing());
        waitFor(() -> {
            // call throws checked exceptions, which the waitFor condition cannot, so they are
            // turned into AssertionError.
            try {
                // After logout the old access token gets code 86 from oauth2/me and the old
                // refresh token gets -1008 from oauth2/token.
                return call("oauth2/me", access) == 86 && call("oauth2/token", null, "grant_type", "refresh_token",
                        "refresh_token", refresh, "client_id", "client") == -1008;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
