/*
 * Checks the notification permission flow that SessionManager.scheduleNotificationPermission
 * starts; askAfterSignIn schedules it and advances the main looper three seconds so the delayed
 * request runs. The first two rounds ask the system with request code 10001 and count each ask in
 * PREF_MAX_REQUEST_PERMISSION_NOTIFICATION. The third round opens HostActivity case 101, whose OK
 * button leads to the app's notification settings. Once the permission is granted, a further round
 * neither asks nor raises the count.
 */
package vlive.itap.gui.info;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import app.tracking.SharedPrefs;
import testsupport.GameTest;
import vlive.itap.gui.FragmentMessageWith2Action;
import vlive.itap.gui.HostActivity;

/** The notification permission asked 3 s after a sign-in: twice by the system, then on the SDK's own screen. */
public class NotificationPermissionTest extends GameTest {

    void askAfterSignIn() {
        SessionManager.getInstance().scheduleNotificationPermission();
        // idleFor runs only the tasks due within three seconds of looper time, so a shorter
        // advance would leave the request unsent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void afterTwoSystemRequestsTheScreenLeadsToTheSettings() throws Exception {
        for (int asked = 1; asked <= 2; asked++) {
            askAfterSignIn();
            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            assertEquals(10001, request.requestCode);
            assertArrayEquals(new String[]{POST_NOTIFICATIONS}, request.requestedPermissions);
            assertEquals(asked, SharedPrefs.getInt(game, "PREF_MAX_REQUEST_PERMISSION_NOTIFICATION", 0));
            // Drains every intent started on the game activity; each one must have no component,
            // so none of them is an SDK screen.
            for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; )
                assertNull(started.getComponent());
        }

        askAfterSignIn();
        HostActivity host = openedScreen(101);
        assertTrue(shown(host) instanceof FragmentMessageWith2Action);
        View dialog = shown(host).getView();
        assertEquals(game.getString(StringIds.big), text(dialog, ResourceIds.dialogContent));
        tap(dialog, ResourceIds.dialogOk);
        // The settings intent carries the game's package in the APP_PACKAGE extra, so the system
        // opens this app's own notification page.
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(game.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertTrue(host.isFinishing());

        // Once granted, nothing is asked any more.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        askAfterSignIn();
        assertNull(shadowOf(game).getNextStartedActivity());
        // The count stays at 2 because a granted permission skips the ask.
        assertEquals(2, SharedPrefs.getInt(game, "PREF_MAX_REQUEST_PERMISSION_NOTIFICATION", 0));
    }
}
