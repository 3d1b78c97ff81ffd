package com.game.xg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.xg.lib.XGSDKHelper;

import org.junit.Test;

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
    public void reviewWithoutPlayStoreEndsQuietly() {
        // The review library answers a ReviewException when the Play Store is missing; nothing else shows.
        XGSDKHelper.googlePlayReview();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
