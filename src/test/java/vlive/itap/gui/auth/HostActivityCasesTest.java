package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import model.data.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vlive.itap.gui.FragmentChangePwd;
import vlive.itap.gui.FragmentDashboard;
import vlive.itap.gui.FragmentDeAcitve;
import vlive.itap.gui.FragmentInfoUser;
import vlive.itap.gui.FragmentLogin;
import vlive.itap.gui.FragmentLoginForVtvE;
import vlive.itap.gui.FragmentMessage;
import vlive.itap.gui.FragmentMessageWith2Action;
import vlive.itap.gui.FragmentPayment;
import vlive.itap.gui.HostActivity;
import vlive.itap.gui.VersionActivity;

/** Each KEY_ACTIVITY_EXTRA_DATA case of HostActivity, and VersionActivity, open with their resources. */
@RunWith(RobolectricTestRunner.class)
public class HostActivityCasesTest {

    @Before
    public void initSdk() {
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
    }

    @Test
    public void eachCaseOpensItsScreen() throws InterruptedException {
        Object[][] cases = {
                {1, FragmentLogin.class}, {2, FragmentDashboard.class}, {3, FragmentPayment.class},
                {4, FragmentMessageWith2Action.class}, {5, FragmentMessageWith2Action.class},
                {6, FragmentChangePwd.class}, {7, FragmentMessageWith2Action.class}, {8, FragmentDeAcitve.class},
                {9, FragmentInfoUser.class}, {14, FragmentLoginForVtvE.class}, {99, FragmentMessage.class},
                {100, FragmentMessage.class}, {101, FragmentMessageWith2Action.class}};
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

    @Test
    public void versionScreenOpensWithItsFourTabs() {
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((TabLayout) version.findViewById(ResourceIds.tab_layout)).getTabCount());
    }
}
