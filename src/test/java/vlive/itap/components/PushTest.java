/*
 * Exercises the push path under Robolectric, reading results from shared prefs, the
 * FirebaseMessaging topics, the notification manager and the account server's recorded posts. At
 * start-up the SDK stores the FCM token under PREF_PUSH_ID and two topic names under
 * PREF_FCM_TOPICS_1 and _2, and subscribes to them. A later sdkInit subscribes to whatever topics
 * those prefs hold. A message given to VGameFirebaseMessageService posts one notification under id
 * 0 and then reposts it with its picture. A new token replaces the stored one and clears
 * PREF_REGISTERED_PUSH_ID until it has been posted to the add-push-id endpoint.
 */
package vlive.itap.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.game.xg.lib.XGSDKHelper;
import com.game.xg.sanguo.XGAppActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import app.resid.StringIds;
import app.tracking.SharedPrefs;
import server.AccountServer;
import testsupport.GameTest;

/** FCM: the push start-up at sdkInit, a received message's notification, and a new token reaching the hub. */
public class PushTest extends GameTest {

    @Test
    public void startUpStoresTheTokenAndSubscribesTheHubsTopicsThenTheStoredOnes() throws Exception {
        // Polls on the second topic slot only; the assertions after it read the other results of
        // the same start-up.
        waitFor(() -> "android".equals(SharedPrefs.getString(game, "PREF_FCM_TOPICS_2")));
        assertEquals("all", SharedPrefs.getString(game, "PREF_FCM_TOPICS_1"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList("all", "android")));
        // The stored push id must equal the token FirebaseMessaging hands out now.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), SharedPrefs.getString(game, "PREF_PUSH_ID"));

        // The next start has a token: it subscribes to the topics kept in prefs.
        SharedPrefs.putString(game, "PREF_FCM_TOPICS_1", "news");
        // Both slots are written before sdkInit runs, so the second start-up reads "news" and
        // "vip" rather than the topics it received before.
        SharedPrefs.putString(game, "PREF_FCM_TOPICS_2", "vip");
        XGSDKHelper.sdkInit(CONFIG);
        // containsAll only checks inclusion, so "all" and "android" may still be subscribed from
        // the first start.
        waitFor(() -> FirebaseMessaging.getInstance().getTopics().containsAll(Arrays.asList("news", "vip")));
    }

    @Test
    public void aMessageShowsItsNotificationThenItsPicture() throws Exception {
        File png = File.createTempFile("push", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // setupService creates the service and runs its onCreate, so onMessageReceived runs on a
        // fully created service.
        VGameFirebaseMessageService service = Robolectric.setupService(VGameFirebaseMessageService.class);
        // The data map is empty, so only the notification part supplies the title, text and image.
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(),
                new RemoteMessage.Notification("Sự kiện mới", "Vào nhận quà", Uri.fromFile(png))));

        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow looks the notification up by id, so the service must post it under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Sự kiện mới", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vào nhận quà", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(game.getString(StringIds.notificationChannelId), shown.getChannelId());
        // From Android O onward a notification whose channel was never created is not shown, so
        // the channel must exist in the manager.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals(XGAppActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // The picture replaces it under the same id once loaded.
        waitFor(() -> shadowOf(manager).getNotification(0).extras.containsKey(Notification.EXTRA_PICTURE));
        // A count of one proves the picture version replaced the first post under the same id
        // instead of adding a second.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void aNewTokenIsStoredAndSentToTheHub() throws Exception {
        // The account id returned by login is the key for reading back what that account posted.
        long accountId = login("push01", "secret1").getLong("accountId");
        // Waits until the login-time registration is done before comparing the posted push id with
        // the stored one.
        waitFor(() -> SharedPrefs.getBoolean(game, "PREF_REGISTERED_PUSH_ID", false));
        assertEquals(SharedPrefs.getString(game, "PREF_PUSH_ID"),
                AccountServer.posted(accountId, "sdk-api/auth/add-push-id").get("pushId"));

        Robolectric.setupService(VGameFirebaseMessageService.class).onNewToken("token-2");
        // Checked with no wait, so onNewToken writes the token before it returns.
        assertEquals("token-2", SharedPrefs.getString(game, "PREF_PUSH_ID"));
        // A false flag marks the new token as not yet posted to the hub.
        assertFalse(SharedPrefs.getBoolean(game, "PREF_REGISTERED_PUSH_ID", true));
        // The recorded body for the endpoint changes from the old token to "token-2" once the new
        // post arrives.
        waitFor(() -> "token-2".equals(AccountServer.posted(accountId, "sdk-api/auth/add-push-id").get("pushId")));
        Map<String, String> sent = AccountServer.posted(accountId, "sdk-api/auth/add-push-id");
        assertEquals("com.game.xg.sanguo", sent.get("appPackage"));
        assertEquals("android", sent.get("platformOS"));
        // The flag turns true again only after the new token has been sent.
        waitFor(() -> SharedPrefs.getBoolean(game, "PREF_REGISTERED_PUSH_ID", false));
    }
}
