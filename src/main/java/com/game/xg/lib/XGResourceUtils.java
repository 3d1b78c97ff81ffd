/*
 * Finds a string resource's id by name in the app's own package, or 0 if there is none.
 */
package com.game.xg.lib;

import android.content.Context;

public class XGResourceUtils {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
