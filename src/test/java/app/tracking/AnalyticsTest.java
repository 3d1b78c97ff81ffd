/*
 * Checks that analytics events reach Firebase, Facebook and AppsFlyer. It reads each service's own
 * record: the event list of the Firebase class, the log lines of Facebook's AppEventsLogger, and
 * the codes passed to an AppsFlyer listener. JUnit runs GameTest's startGame before clearEvents,
 * so whatever the game start logged is dropped before each test runs. The tests cover the dev
 * prefix used outside production, level and VIP milestones taken from the config, and the
 * retention-day and play-time reports.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.attribution.RequestError;
import com.game.xg.lib.XGSDKHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.resid.SessionManager;
import server.AccountServer;
import testsupport.GameTest;

/** Analytics events to Firebase (stand-in), Facebook and AppsFlyer, from the game, the SDK's milestones and reports. */
public class AnalyticsTest extends GameTest {
    final List<Integer> appsFlyerErrors = new ArrayList<>();

    @Override
    protected String config() {
        // CONFIG has a single closing brace, so this replace splices level milestones 10 and 20
        // and VIP milestone 3 in just before it.
        return CONFIG.replace("}", ",\"achievedLevels\":[\"10\",\"20\"],\"achievedVips\":[\"3\"]}");
    }

    @Before
    public void clearEvents() {
        FirebaseAnalytics.events.clear();
        ShadowLog.clear();
    }

    static List<String> firebase() {
        // Keeps only the event names, in the order they were logged.
        return FirebaseAnalytics.events.stream().map(e -> e.first).collect(Collectors.toList());
    }

    /** The events Facebook's AppEventsLogger created (its APP_EVENTS log, which the SDK turns on). */
    static List<String> facebook() {
        // The regex pulls out the _eventName value; a message without that key would pass through
        // whole, but the filter keeps only "Created app event" lines.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("Created app event"))
                .map(l -> l.msg.replaceAll(".*\"_eventName\":\"([^\"]*)\".*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void eventsReachTheThreeServicesWithTheDevPrefixOutsideProduction() throws Exception {
        SessionManager session = SessionManager.getInstance();
        // This event is logged while production mode is still on, so it carries no dev_ prefix.
        session.logCompleteTutorial();
        try {
            session.setProductionMode(false);
            session.logEnterGameplay();
            session.logAppsFlyerEvent("af_purchase", new Bundle(), new AppsFlyerRequestListener() {
                public void onSuccess() {
                    appsFlyerErrors.add(0);
                }

                public void onError(int code, @NonNull String message) {
                    appsFlyerErrors.add(code);
                }
            });
        } finally {
            // Production mode is set back to true in finally, so a throwing call cannot leave
            // later tests in dev mode.
            session.setProductionMode(true);
        }
        // Runs the work queued on the main thread before the two event lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("af_complete_tutorial", "dev_af_enter_gameplay"), firebase());
        assertEquals(List.of("af_complete_tutorial", "dev_af_enter_gameplay"), facebook());
        // AppsFlyer, started with the config's dev key, takes the event; on this host (no network, no Play services)
        // it sends nothing and answers, on its own thread, that it is still waiting for a dev key.
        waitFor(() -> !appsFlyerErrors.isEmpty());
        assertEquals(List.of(RequestError.NO_DEV_KEY), appsFlyerErrors);
    }

    @Test
    public void levelAndVipMilestonesFollowTheConfigOnChangesOnly() {
        // Level 19 is not a milestone; its events are cleared so that only the step to 20 is
        // checked.
        XGSDKHelper.sdkSubmitInfo("{\"characterName\":\"Quan Vu\",\"characterId\":\"c1\",\"characterLevel\":\"19\",\"serverName\":\"S1\",\"serverId\":\"1\"}");
        FirebaseAnalytics.events.clear();
        XGSDKHelper.sdkSubmitInfo("{\"characterName\":\"Quan Vu\",\"characterId\":\"c1\",\"characterLevel\":\"20\",\"serverName\":\"S1\",\"serverId\":\"1\"}");
        // Level 20 is in achievedLevels, so the step yields a general achievement event and one
        // named for the level.
        assertEquals(List.of("af_level_achievement", "af_level_achieved_at_20"), firebase());
        FirebaseAnalytics.events.clear();
        SessionManager.getInstance().notifyLevelUp("Quan Vu", "c1", "20", "S1", "1", "3");
        // The same VIP 3 is reported twice, yet only one pair of events is expected, since only a
        // change counts.
        SessionManager.getInstance().notifyLevelUp("Quan Vu", "c1", "20", "S1", "1", "3");
        assertEquals(List.of("af_vip_achievement", "af_vip_achieved_at_3"), firebase());
    }

    @Test
    public void retentionDayAndPlayTimeAreReportedForTheSignedInPlayer() throws Exception {
        long accountId = login("days01", "secret1").getLong("accountId");
        AccountServer.signedUpDaysAgo("days01", 1);
        signIn("days01", "secret1");
        waitFor(() -> firebase().contains("retention_d1"));
        // Waits for exactly one matching log line, so that report has finished before the events
        // are counted.
        waitFor(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.contains("to appsflyer error in 2")).count() == 1);
        // Only one retention_d1 event is expected across both sign-ins.
        assertEquals(1, firebase().stream().filter("retention_d1"::equals).count());
        assertTrue(facebook().contains("retention_d1"));

        // The level timer of the last sign-in reports the play time after 30 s, 60 s, 180 s.
        FirebaseAnalytics.events.clear();
        // Advances the main looper 180 s, which runs the timer's posts at 30, 60 and 180 s; each
        // post must be af_play_time for this account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        List<Long> played = new ArrayList<>();
        for (Pair<String, Bundle> e : FirebaseAnalytics.events) {
            assertEquals("af_play_time", e.first);
            assertEquals(String.valueOf(accountId), e.second.getString("af_customer_id"));
            played.add(e.second.getLong("af_play_time"));
        }
        assertEquals(List.of(30L, 60L, 180L), played);
    }
}
