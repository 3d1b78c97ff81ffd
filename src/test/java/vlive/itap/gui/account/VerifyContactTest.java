/*
 * Verifies the e-mail and the phone from the profile against the fake account server, which gives
 * the test the OTP it sent. It also checks how tokens are refreshed, or the session ended, while a
 * verification is under way. verify serves both contacts: it sends a code, enters a wrong one,
 * then the server's code, and answers the success alert. verify uses the host and profile fields,
 * which a test must set first. Other tests check a resend countdown while the screen is rebuilt,
 * and what happens when the access and refresh tokens expire.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.FragmentVerifyEmail;
import vlive.itap.gui.FragmentVerifyPhone;
import vlive.itap.gui.HostActivity;

/** Verifying the e-mail and the phone from the account center's profile, with the code the server sent. */
public class VerifyContactTest extends GameTest {

    /**
     * Set by a test before verify is called; verify reads both this and profile.
     */
    HostActivity host;
    View profile;

    /** Sends the code to receiver, enters a wrong one (its error shows), then the right one; returns to the profile. */
    void verify(int row, Class<?> screen, int receiverField, int send, int codeField, int confirm, String receiver, int success)
            throws Exception {
        tap(profile, row);
        assertTrue(screen.isInstance(shown(host)));
        View root = shown(host).getView();
        type(root, receiverField, receiver);
        tapLater(root, send);
        // The code field is enabled once the send request has gone through, so by then the server
        // holds a code for receiver.
        waitFor(() -> root.findViewById(codeField).isEnabled());
        String code = AccountServer.otp(receiver);
        // Picks a 6-digit code that cannot match the real one: if the server sent 000000, 111111
        // is typed instead.
        type(root, codeField, code.equals("000000") ? "111111" : "000000");
        tapLater(root, confirm);
        waitFor(() -> alert(root) != null);
        assertEquals("Wrong or expired OTP", alert(root));
        answer(root, ResourceIds.dialogOk);
        type(root, codeField, code);
        tapLater(root, confirm);
        // Waits until the alert shows the success string passed in; for the phone that string is
        // codeSentMessage.
        waitFor(() -> host.getString(success).equals(alert(root)));
        answer(root, ResourceIds.dialogOk);
    }

    @Test
    public void emailAndPhoneAreVerifiedWithTheServersCode() throws Exception {
        login("alice1", "secret1");
        host = accountCenter("alice1");
        profile = profile(host);
        // Fields with no value show the notProvided text in round brackets.
        String notProvided = "(" + host.getString(StringIds.notProvided) + ")";
        for (int field : new int[]{ResourceIds.email, ResourceIds.mobile, ResourceIds.passport, ResourceIds.birthday})
            assertEquals(notProvided, text(profile, field));
        // Gives the account an unverified phone on the server, so the profile marks it not
        // verified before its own verification.
        AccountServer.unverifiedPhone("alice1", "0912345678");
        verify(ResourceIds.rowVerifyEmail, FragmentVerifyEmail.class, ResourceIds.fl_email, ResourceIds.send_email_btn,
                ResourceIds.fl_email_code, ResourceIds.send_code_btn, "alice@mail.com", StringIds.verify_email_success);
        waitFor(() -> "ali**@**il.com".equals(text(profile, ResourceIds.email)));
        assertEquals(View.GONE, profile.findViewById(ResourceIds.emailStatus).getVisibility());
        assertEquals(host.getString(StringIds.notVerified), text(profile, ResourceIds.mobileStatus));

        verify(ResourceIds.rowVerifyPhone, FragmentVerifyPhone.class, ResourceIds.phoneInput, ResourceIds.requestCodeButton,
                ResourceIds.codeInput, ResourceIds.submitButton, "0912345678", StringIds.codeSentMessage);
        // The number keeps its first and last three digits: 0912345678 becomes 091****678.
        waitFor(() -> "091****678".equals(text(profile, ResourceIds.mobile)));
        waitFor(() -> text(profile, ResourceIds.mobileStatus).isEmpty());
        // A verified row hides its arrow as INVISIBLE, so the arrow's space stays.
        assertEquals(View.INVISIBLE, profile.findViewById(ResourceIds.rowVerifyPhone).findViewById(ResourceIds.icoNavBack).getVisibility());
        // A verified contact's row no longer opens its screen.
        tap(profile, ResourceIds.rowVerifyEmail);
        assertFalse(shown(host) instanceof FragmentVerifyEmail);
    }

    @Test
    public void aCountdownEndsWithItsScreen() throws Exception {
        login("alice1", "secret1");
        host = accountCenter("alice1");
        tap(profile(host), ResourceIds.rowVerifyEmail);
        View root = shown(host).getView();
        type(root, ResourceIds.fl_email, "alice@mail.com");
        tapLater(root, ResourceIds.send_email_btn);
        waitFor(() -> root.findViewById(ResourceIds.fl_email_code).isEnabled());
        // The system rebuilds the screen (a theme change) while the resend countdown runs.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
    }

    @Test
    public void expiredTokensAreRefreshedAndAnExpiredSessionEnds() throws Exception {
        login("alice1", "secret1");
        // The first token is expired before the account center opens, so opening it already needs
        // a refresh.
        AccountServer.expire(SessionManager.getInstance().getAccessToken());
        host = accountCenter("alice1");
        profile = profile(host);

        // The token in use now is expired while the e-mail screen is open. Sending the code has to
        // refresh it, which shows in the new token being different.
        String expired = SessionManager.getInstance().getAccessToken();
        tap(profile, ResourceIds.rowVerifyEmail);
        View root = shown(host).getView();
        AccountServer.expire(expired);
        type(root, ResourceIds.fl_email, "alice@mail.com");
        tapLater(root, ResourceIds.send_email_btn);
        waitFor(() -> root.findViewById(ResourceIds.fl_email_code).isEnabled());
        assertNotNull(AccountServer.otp("alice@mail.com"));
        assertNotEquals(expired, SessionManager.getInstance().getAccessToken());

        // With the refresh token expired too, the session ends once the player has read why.
        AccountServer.expire(SessionManager.getInstance().getAccessToken());
        // With both tokens expired no refresh can succeed, so the confirm ends in the fixed
        // session-expired alert, a logout callback with code 0 and no stored access token.
        AccountServer.expire(SessionManager.getInstance().getRefreshToken());
        type(root, ResourceIds.fl_email_code, AccountServer.otp("alice@mail.com"));
        tapLater(root, ResourceIds.send_code_btn);
        waitFor(() -> alert(root) != null);
        assertEquals("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", alert(root));
        answer(root, ResourceIds.dialogOk);
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));
        assertNull(SessionManager.getInstance().getAccessToken());
    }
}
