/*
 * Checks that when the app config requires security level 1, a newly registered account that logs
 * in with only a name and a password still gets a successful login callback. Afterwards it is sent
 * to HostActivity case 9, which must show FragmentInfoUser.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.game.xg.lib.XGSDKHelper;

import org.junit.Test;

import app.resid.ResourceIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.FragmentInfoUser;

/** An app that requires a security level sends a player with an incomplete profile to the info form (case 9). */
public class SecurityLevelTest extends GameTest {

    @Test
    public void anIncompleteProfileOpensTheInfoFormAfterLogin() throws Exception {
        AccountServer.configure("{\"config\":{\"requireSecurityLevel\":1}}");
        register("bob123", "secret1");
        XGSDKHelper.sdkLogin("");
        View root = loginScreen(openedScreen(1));
        type(root, ResourceIds.edit_username, "bob123");
        type(root, ResourceIds.edit_password, "secret1");
        tapLater(root, ResourceIds.btn_login);
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals(0, told("sdkLoginCallback").getInt("code"));
        // The info screen starts after the callback, so the test waits until the game activity
        // records a started activity before it opens case 9.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(shown(openedScreen(9)) instanceof FragmentInfoUser);
    }
}
