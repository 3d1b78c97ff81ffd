package com.game.xg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.xg.lib.XGSDKHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import app.resid.SessionManager;
import server.AccountServer;
import testsupport.GameTest;

/**
 * The game script's SDK requests that no job test makes, through XGSDKHelper and the wrapper (sdkInit, sdkLogin,
 * showAccountCenter, uploadProductIds and sdkPay start every job test).
 */
public class XGSDKWrapperTest extends GameTest {

    @Test
    public void submitInfoAndLogoutReachServerAndScript() throws Exception {
        long accountId = login("alice1", "secret1").getLong("accountId");
        XGSDKHelper.sdkSubmitInfo("{\"characterName\":\"Quan Vu\",\"characterId\":\"c1\",\"characterLevel\":\"10\","
                + "\"serverName\":\"S1\",\"serverId\":\"1\"}");
        waitFor(() -> AccountServer.posted(accountId, "sdk-api/service-account-character/on-selected") != null);
        Map<String, String> character = AccountServer.posted(accountId, "sdk-api/service-account-character/on-selected");
        assertEquals("Quan Vu", character.get("characterName"));

        XGSDKHelper.sdkLogout("");
        waitFor(() -> told("sdkLogoutCallback") != null);
        assertEquals(0, told("sdkLogoutCallback").getInt("code"));
        assertNull(SessionManager.getInstance().getAccessToken());
    }

    @Test
    public void reviewReachesThePlayLibraryAndEndsQuietlyWithoutPlayStore() throws Exception {
        // The review library logs each request; with no Play Store here it answers a ReviewException, which the SDK drops.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        XGSDKHelper.googlePlayReview();
        waitFor(() -> ShadowLog.getLogsForTag("PlayCore").stream()
                .anyMatch(l -> l.msg.endsWith("requestInAppReview (com.game.xg.sanguo)")));
        waitFor(() -> ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("Play Store app is either not installed")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.isEmpty());
    }
}
