/*
 * Holds the log tag that the SDK wrapper passes to its Log.d calls.
 */
package com.game.xg.lib;

public class XGLogger {
    public static final String Tag = "XG";
}
