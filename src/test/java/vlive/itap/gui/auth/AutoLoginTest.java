package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.game.xg.lib.XGSDKHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** The login request with a stored session: the profile check, the refresh of an expired token, the forced logout. */
public class AutoLoginTest extends GameTest {

    /** A player who signed in earlier; returns the stored access token. */
    String signedIn() throws Exception {
        login("alice1", "secret1");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return SessionManager.getInstance().getAccessToken();
    }

    /** The game asks for a login again: the check screen opens (it closes by itself once the game is told). */
    HostActivity checkLogin() throws InterruptedException {
        XGSDKHelper.sdkLogin("");
        return openedScreen(1);
    }

    /** The check screen's view, once it shows an alert. */
    static View alerted(HostActivity host) throws InterruptedException {
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CHECKLOGIN") != null
                && alert(host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CHECKLOGIN").getView()) != null);
        return host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CHECKLOGIN").getView();
    }

    @Test
    public void aStoredSessionIsCheckedAndAnExpiredTokenRefreshed() throws Exception {
        String token = signedIn();
        checkLogin();
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals(token, told("sdkLoginCallback").getString("accessToken"));

        AccountServer.expire(token);
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        checkLogin();
        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        assertNotEquals(token, login.getString("accessToken"));
        assertEquals(login.getString("accessToken"), SessionManager.getInstance().getAccessToken());
    }

    @Test
    public void anEndedSessionShowsItsMessageAndLogsOut() throws Exception {
        // Refresh token expired too: the refresh answers -1008.
        String token = signedIn();
        AccountServer.expire(token);
        AccountServer.expire(SessionManager.getInstance().getRefreshToken());
        View root = alerted(checkLogin());
        assertEquals("Phiên đăng nhập đã hết hạn, vui lòng đăng nhập lại", alert(root));
        answer(root, ResourceIds.dialogOk);
        assertNull(SessionManager.getInstance().getAccessToken());
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));

        // Token revoked elsewhere: the profile check answers 86.
        token = signedIn();
        post("api-core/v2/oidc-service/oauth2/token/revocation", null, "token", token);
        answer(alerted(checkLogin()), ResourceIds.dialogOk);
        assertNull(SessionManager.getInstance().getAccessToken());
        assertTrue(told("sdkLogoutCallback") != null);
    }
}
