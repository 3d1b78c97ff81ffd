package vlive.itap.gui.auth;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;

import app.resid.SessionManager;
import model.data.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vlive.itap.gui.FragmentLogin;
import vlive.itap.gui.FragmentMessageWith2Action;
import vlive.itap.gui.HostActivity;

/**
 * The HostActivity cases no job test opens: case 5 (the verify-phone prompt), and case 1 when the app config cannot be
 * fetched (no server here). The job tests open every other case against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HostActivityCasesTest {

    @Test
    public void casesNoJobOpensShowTheirScreen() throws InterruptedException {
        // On a device the SDK's own FacebookInitProvider does this before any activity starts.
        FacebookSdk.setApplicationId("1");
        FacebookSdk.setClientToken("test");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AppConfig config = new AppConfig();
        config.version = "1";
        config.clientId = "client";
        config.googleWebClientId = "web-client.apps.googleusercontent.com";
        config.packageId = "com.game.xg.sanguo";
        SessionManager.getInstance().initSdk(Robolectric.buildActivity(FragmentActivity.class).setup().get(), config);

        Object[][] cases = {{1, FragmentLogin.class}, {5, FragmentMessageWith2Action.class}};
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                    .putExtra("KEY_ACTIVITY_EXTRA_DATA", (int) c[0]);
            HostActivity host = Robolectric.buildActivity(HostActivity.class, intent).setup().get();
            Fragment shown = null;
            // Case 1 shows the login screen once its app-config request has ended (here it fails).
            for (int i = 0; i < 200 && shown == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                    if (((Class<?>) c[1]).isInstance(f) && f.getView() != null) shown = f;
                }
                if (shown == null) Thread.sleep(50);
            }
            assertNotNull("case " + c[0], shown);
        }
    }
}
