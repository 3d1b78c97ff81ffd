/*
 * Sends messages to Log.i only while the static enabled flag is true.
 */
package app.tracking;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
