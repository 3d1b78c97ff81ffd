package com.game.xg.lib;

import android.os.Build;

public class BaseUtils {
    /** A device id built from Build fields, needing no permission. */
    public static String getPseudoID() {
        return Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
    }
}
