/*
 * Checks the hidden SDK info screen. Ten taps on the login view open VersionActivity only while
 * SessionManager is out of production mode, and its four tabs then show app info, Google values,
 * an empty Facebook list and settings switches. tapTimes clicks and then idles the main looper
 * once, page selects a ViewPager2 page and finds its fragment, and row scrolls a RecyclerView
 * until the named row is bound. Production mode is restored in a finally block, so a failed
 * assertion cannot leave the shared SessionManager out of production mode for later tests.
 */
package vlive.itap.gui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.game.xg.lib.XGSDKHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.tracking.SharedPrefs;
import testsupport.GameTest;
import vlive.itap.gui.AppInfoFragment;
import vlive.itap.gui.FacebookFragment;
import vlive.itap.gui.FragmentLogSDK;
import vlive.itap.gui.GoogleFragment;
import vlive.itap.gui.HostActivity;
import vlive.itap.gui.VersionActivity;

/** The SDK info screen: ten taps on the login screen outside production mode, its four tabs and their actions. */
public class VersionScreenTest extends GameTest {

    static void tapTimes(View view, int times) {
        for (int i = 0; i < times; i++) view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab's fragment once its page shows. */
    static <T extends Fragment> T page(VersionActivity version, int position, Class<T> type) {
        ((ViewPager2) version.findViewById(ResourceIds.includeLayout)).setCurrentItem(position, false);
        // Idling lets ViewPager2 create and attach the page's fragment; passing false to
        // setCurrentItem skips the smooth scroll, so a single idle is enough.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : version.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        // Fails with the type's name when no fragment of that type is attached after the switch.
        throw new AssertionError(type);
    }

    /** The first row whose name is name, in the list of a tab, scrolled into view. */
    static View row(RecyclerView list, String name) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // RecyclerView binds only rows near the visible window, so each position is scrolled
            // to and the looper advanced 50 ms before its view holder is read; without this,
            // findViewHolderForAdapterPosition could return null.
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (name.equals(text(row, ResourceIds.tv_name))) return row;
        }
        throw new AssertionError(name);
    }

    @Test
    public void tenTapsOnTheLoginScreenOpenTheTabsAndTheirActions() throws Exception {
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        View login = loginScreen(host);
        // In production mode, ten taps start nothing.
        tapTimes(login, 10);
        assertNull(shadowOf(host).getNextStartedActivity());
        Intent intent;
        try {
            SessionManager.getInstance().setProductionMode(false);
            // Nine taps start nothing; the tenth starts VersionActivity, whose intent is kept for
            // the checks after the finally block.
            tapTimes(login, 9);
            assertNull(shadowOf(host).getNextStartedActivity());
            tapTimes(login, 1);
            intent = shadowOf(host).getNextStartedActivity();
        } finally {
            SessionManager.getInstance().setProductionMode(true);
        }
        assertEquals(VersionActivity.class.getName(), intent.getComponent().getClassName());
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, intent).setup().get();
        TabLayout tabs = version.findViewById(ResourceIds.tab_layout);
        String[] titles = {"App info", "Google Service", "Facebook", "Setting"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        View appInfo = page(version, 0, AppInfoFragment.class).getView();
        View clientId = row(appInfo.findViewById(ResourceIds.rvAppInfo), "clientId");
        // The clientId row shows the configured value followed by its length in brackets, "client"
        // giving "client (6)", and an empty detail.
        assertEquals("client (6)", text(clientId, ResourceIds.tv_des));
        assertEquals("", text(clientId, ResourceIds.tv_detail));

        // The FCM token row can be copied.
        View token = row(page(version, 1, GoogleFragment.class).getView().findViewById(ResourceIds.recyclerView), "fcm_token");
        // Tapping the row's icon copies the value stored as PREF_PUSH_ID to the clipboard and
        // shows a "Copied" toast.
        tap(token, ResourceIds.iv_icon);
        ClipboardManager clipboard = (ClipboardManager) version.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(SharedPrefs.getString(game, "PREF_PUSH_ID"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Nothing in the SDK adds Facebook values.
        assertEquals(0, ((RecyclerView) page(version, 2, FacebookFragment.class).getView().findViewById(ResourceIds.rvFacebook)).getAdapter().getItemCount());

        View settings = page(version, 3, FragmentLogSDK.class).getView();
        // A switch has no click listener of its own: it toggles and saves on its change.
        settings.findViewById(ResourceIds.paymentSwitch).performClick();
        settings.findViewById(ResourceIds.appFlyerSwitch).performClick();
        // Each click turns its switch on from off, and the change listener saves true under that
        // switch's key.
        assertTrue(SharedPrefs.getBoolean(game, "PAYMENT_SWITCH", false));
        assertTrue(SharedPrefs.getBoolean(game, "APPFLYER_SWITCH", false));

        // btn_close is looked up from the content root, and tapping it finishes VersionActivity.
        tap(version.findViewById(android.R.id.content), ResourceIds.btn_close);
        assertTrue(version.isFinishing());
    }
}
