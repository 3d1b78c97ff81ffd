/*
 * Drives the SDK's message screens on HostActivity from the game's own XGSDKHelper calls, and
 * checks both the text shown and what the OK button does. The static helpers message and text find
 * the fragment tagged FRAGMENT_TAG_ALERT and read its dialogContent view, so both depend on that
 * tag. Each test follows the same order: it first sets server state through AccountServer, then
 * triggers an SDK entry point, and then opens the screen number that HostActivity was started
 * with.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.game.xg.lib.XGSDKHelper;

import org.junit.Test;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** Messages the SDK screen shows instead of a form: maintenance (case 1) and case 100 (99: account.PaymentTest, 101: info.NotificationPermissionTest). */
public class MaintenanceTest extends GameTest {

    /**
     * Returns null when no alert fragment is attached, and text() would then fail with a
     * NullPointerException rather than with an assertion message.
     */
    static Fragment message(HostActivity host) {
        return host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALERT");
    }

    static String text(HostActivity host) {
        return text(message(host).getView(), ResourceIds.dialogContent);
    }

    @Test
    public void aMaintainedAppShowsItsMessageAndCloses() throws Exception {
        // The config marks the app as under maintenance, so case 1 must show this message in place
        // of the login form; the FRAGMENT_TAG_LOGIN lookup below proves no login fragment was
        // added.
        AccountServer.configure("{\"config\":{\"isMaintained\":true,\"messageMaintain\":\"Back at 10:00\"}}");
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        assertEquals("Back at 10:00", text(host));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_LOGIN"));
        tap(message(host).getView(), ResourceIds.dialogOk);
        assertTrue(host.isFinishing());
    }

    @Test
    public void anEndedSessionShowsItsMessageAndLogsOut() throws Exception {
        // Case 100: the session ended (ID and refresh tokens expired) while the game sends its character.
        login("alice1", "secret1");
        // With both the ID token and the refresh token expired, the session cannot be renewed, so
        // sending the character info makes the SDK start HostActivity with case 100. waitFor
        // blocks until the game activity records that start.
        AccountServer.expire(SessionManager.getInstance().getIdToken());
        AccountServer.expire(SessionManager.getInstance().getRefreshToken());
        XGSDKHelper.sdkSubmitInfo("{\"characterName\":\"Quan Vu\",\"characterId\":\"c1\",\"characterLevel\":\"10\","
                + "\"serverName\":\"S1\",\"serverId\":\"1\"}");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        HostActivity host = openedScreen(100);
        assertEquals("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", text(host));
        tap(message(host).getView(), ResourceIds.dialogOk);
        // OK both clears the access token and reports a logout with code 0 to the game before the
        // screen closes.
        assertNull(SessionManager.getInstance().getAccessToken());
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));
        assertTrue(host.isFinishing());
    }
}
