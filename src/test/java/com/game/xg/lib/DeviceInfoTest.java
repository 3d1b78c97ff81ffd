package com.game.xg.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import com.game.xg.lib.bugly.BuglyAgent;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import testsupport.GameTest;

/** What the game's script asks of the device (DeviceInfoHelper) and of the crash reporter (BuglyAgent, real Bugly). */
public class DeviceInfoTest extends GameTest {

    @Test
    public void deviceInfoForTheScript() throws Exception {
        JSONObject info = new JSONObject(DeviceInfoHelper.getDeviceInfo());
        assertEquals(Build.VERSION.SDK_INT, info.getInt("SDKVersionCode"));
        assertEquals(Build.VERSION.RELEASE, info.getString("SDKVersionName"));
        assertEquals(Build.MANUFACTURER, info.getString("Manufacturer"));
        assertEquals(Build.MODEL.replaceAll("\\s", ""), info.getString("Model"));
        assertFalse(info.getBoolean("IsTablet"));
        assertNotEquals(Formatter.formatFileSize(game, 0), info.getString("RAM"));
        // The UUID is made from the device's values and an id kept in the app's prefs: it stays the same.
        assertTrue(info.getString("IMEI").matches("[0-9a-fA-F]{32}"));
        assertEquals(info.getString("IMEI"), DeviceInfoHelper.getDeviceUUID());

        // A device without a dialer counts as an emulator; one with a dialer does not.
        assertTrue(info.getBoolean("IsEmulator"));
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        assertFalse(DeviceInfoHelper.isEmulator());
    }

    static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList());
    }

    @Test
    public void buglyTakesTheScriptsLogsAndErrors() throws Exception {
        BuglyAgent.initSDK(game, "bugly-app", true);
        BuglyAgent.setAppVersion("1.2.0");
        assertEquals("bugly-app", CrashReport.getAppID());
        assertEquals("1.2.0", CrashReport.getAppVer());

        ShadowLog.clear();
        BuglyAgent.log("e", "texture missing");
        BuglyAgent.log("n", "scene loaded");
        BuglyAgent.log("d", "not forwarded");
        assertEquals(List.of(Log.ERROR + " texture missing", Log.INFO + " scene loaded"), logged(XGLogger.Tag));

        // Bugly records the script's error as "reason:crash" (it cannot upload it from here).
        BuglyAgent.postException(4, "TypeError", "x is undefined", "at battle.js:10");
        waitFor(() -> logged("CrashReport").stream().anyMatch(l -> l.startsWith(Log.ERROR + " TypeError:x is undefined")));
        assertTrue(logged("CrashReport").stream().anyMatch(l -> l.endsWith(" # APP VER: 1.2.0")));
    }
}
