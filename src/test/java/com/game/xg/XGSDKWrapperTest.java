package com.game.xg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.xg.lib.XGSDKHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import app.resid.SessionManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/** The game script's SDK requests, through XGSDKHelper and the wrapper, against the server stand-in. */
public class XGSDKWrapperTest extends GameTest {

    int openedScreen() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("KEY_ACTIVITY_EXTRA_DATA", 0);
    }

    @Test
    public void initKeepsTheConfigAndLoginAndAccountCenterOpenTheirScreens() throws Exception {
        assertEquals("client", SessionManager.getInstance().getAppInfo().clientId);
        assertEquals(0, told("sdkInitCallback").getInt("code"));
        XGSDKHelper.sdkLogin("");
        assertEquals(1, openedScreen());
        XGSDKHelper.showAccountCenter();
        assertEquals(2, openedScreen());
    }

    @Test
    public void headlessLoginThenSubmitInfoAndLogoutReachServerAndScript() throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("sdk.api.base") + "api-core/v2/oidc-service/auth/register")
                .post(new FormBody.Builder().add("username", "alice").add("password", "secret1")
                        .add("password_confirmation", "secret1").build()).build()).execute().close();
        Robolectric.buildActivity(HostActivity.class, new Intent(game, HostActivity.class)
                .putExtra("KEY_ACTIVITY_EXTRA_DATA", 14).putExtra("FRAGMENT_TAG_LOGIN_VTVE_TYPE", 1)
                .putExtra("FRAGMENT_TAG_LOGIN_VTVE_PHONE_NUMBER", "alice")
                .putExtra("FRAGMENT_TAG_LOGIN_VTVE_PASSWORD", "secret1")).setup();
        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        long accountId = login.getLong("accountId");

        XGSDKHelper.sdkSubmitInfo("{\"characterName\":\"Quan Vu\",\"characterId\":\"c1\",\"characterLevel\":\"10\","
                + "\"serverName\":\"S1\",\"serverId\":\"1\"}");
        waitFor(() -> AccountServer.posted(accountId, "sdk-api/service-account-character/on-selected") != null);
        Map<String, String> character = AccountServer.posted(accountId, "sdk-api/service-account-character/on-selected");
        assertEquals("Quan Vu", character.get("characterName"));

        XGSDKHelper.sdkLogout("");
        waitFor(() -> told("sdkLogoutCallback") != null);
        assertNull(SessionManager.getInstance().getAccessToken());
    }

    @Test
    public void uploadedProductsCanBePaidFor() throws Exception {
        AccountServer.configure("{\"products\":{\"com.game.xg.sanguo\":[{\"productId\":\"gem1\",\"productName\":\"Gems\","
                + "\"price\":22000,\"amount\":100,\"appAmount\":100,\"platform\":\"android\",\"status\":1,\"sort\":1}]}}");
        XGSDKHelper.uploadProductIds("[\"gem1\"]");
        waitFor(() -> SessionManager.getInstance().getProducts() != null && !SessionManager.getInstance().getProducts().isEmpty());
        XGSDKHelper.sdkPay("{\"productId\":\"gem1\",\"characterId\":\"c1\",\"serverId\":\"1\"}");
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(3, openedScreen());
        assertEquals("gem1", intent.getStringExtra("LastProductId"));
    }

    @Test
    public void reviewWithoutPlayStoreEndsQuietly() {
        // The review library answers a ReviewException when the Play Store is missing.
        XGSDKHelper.googlePlayReview();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
