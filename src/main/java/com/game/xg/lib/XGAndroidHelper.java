package com.game.xg.lib;

import android.app.Activity;

/**
 * The script's Android utility bridge; it keeps the game activity.
 */
public class XGAndroidHelper {
    private static Activity activity;

    public static void init(Activity activity) {
        XGAndroidHelper.activity = activity;
    }
}
