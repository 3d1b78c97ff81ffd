/*
 * Drives FragmentDeAcitve from the profile's deactivate row and from HostActivity case 8, the
 * second with an access token the server has already expired. The shared deactivate helper
 * confirms, waits for the server's result alert and dismisses it. Both tests expect the activity
 * to finish, the game to receive sdkLogoutCallback and the old password to stop signing in. The
 * profile test also checks that the callback code is 0 and that the session's access token is
 * cleared.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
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
import vlive.itap.gui.FragmentDeAcitve;
import vlive.itap.gui.HostActivity;

/** Deactivating the account from the profile and from HostActivity case 8. */
public class DeactivateTest extends GameTest {

    /** Confirms on the deactivate screen, waits for the server's answer and closes it. */
    static void deactivate(View screen) throws InterruptedException {
        tapLater(screen, ResourceIds.btn_deactive);
        // The first alert is the confirmation text from deactive_confirm_message, before anything
        // reaches the server.
        assertEquals(screen.getContext().getString(StringIds.deactive_confirm_message), alert(screen));
        answer(screen, ResourceIds.dialogOk);
        // The server's result alert is recognised by its text starting with the account's name.
        waitFor(() -> alert(screen) != null && alert(screen).startsWith("Account alice1"));
        answer(screen, ResourceIds.dialogOk);
        // Advances the main looper 100 ms so the work run after OK happens before callers check
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void fromTheProfileTheAccountIsDeactivatedAndTheGameSignedOut() throws Exception {
        login("alice1", "secret1");
        HostActivity host = accountCenter("alice1");
        tap(profile(host), ResourceIds.deactive);
        assertTrue(shown(host) instanceof FragmentDeAcitve);

        deactivate(shown(host).getView());
        assertTrue(host.isFinishing());
        waitFor(() -> told("sdkLogoutCallback") != null);
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));
        assertNull(SessionManager.getInstance().getAccessToken());
        // Code 1 means the deactivated account's old password no longer signs in.
        assertEquals(1, signIn("alice1", "secret1").getInt("code"));
    }

    @Test
    public void caseEightRefreshesAnExpiredTokenFirst() throws Exception {
        login("alice1", "secret1");
        // Expiring the token before case 8 opens makes deactivation meet an expired token first;
        // success then depends on the refresh.
        AccountServer.expire(SessionManager.getInstance().getAccessToken());
        HostActivity host = openCase(8);
        deactivate(shown(host).getView());
        assertTrue(host.isFinishing());
        waitFor(() -> told("sdkLogoutCallback") != null);
        assertEquals(1, signIn("alice1", "secret1").getInt("code"));
    }
}
