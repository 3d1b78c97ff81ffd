package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.game.xg.lib.XGSDKHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;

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
        assertEquals(screen.getContext().getString(StringIds.deactive_confirm_message), alert(screen));
        answer(screen, ResourceIds.dialogOk);
        waitFor(() -> alert(screen) != null && alert(screen).startsWith("Account alice1"));
        answer(screen, ResourceIds.dialogOk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The game's headless login now fails with the server's code. */
    void loginIsRefused() throws Exception {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        assertEquals(1, login("alice1", "secret1").getInt("code"));
    }

    @Test
    public void fromTheProfileTheAccountIsDeactivatedAndTheGameSignedOut() throws Exception {
        login("alice1", "secret1");
        XGSDKHelper.showAccountCenter();
        HostActivity host = openedScreen(2);
        View profile = shown(host).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_PROFILE").getView();
        waitFor(() -> "alice1".equals(ProfileUpdateTest.text(profile, ResourceIds.accountName)));
        tap(profile, ResourceIds.deactive);
        assertTrue(shown(host) instanceof FragmentDeAcitve);

        deactivate(shown(host).getView());
        assertTrue(host.isFinishing());
        waitFor(() -> told("sdkLogoutCallback") != null);
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));
        assertNull(SessionManager.getInstance().getAccessToken());
        loginIsRefused();
    }

    @Test
    public void caseEightRefreshesAnExpiredTokenFirst() throws Exception {
        login("alice1", "secret1");
        AccountServer.expire(SessionManager.getInstance().getAccessToken());
        HostActivity host = Robolectric.buildActivity(HostActivity.class, new Intent(game, HostActivity.class)
                .putExtra("KEY_ACTIVITY_EXTRA_DATA", 8)).setup().get();
        deactivate(shown(host).getView());
        assertTrue(host.isFinishing());
        waitFor(() -> told("sdkLogoutCallback") != null);
        loginIsRefused();
    }
}
