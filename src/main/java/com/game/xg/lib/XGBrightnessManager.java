/*
 * Keeps the activity passed to init in one shared instance; no code here reads it back or changes
 * the window.
 */
package com.game.xg.lib;

import android.app.Activity;

/**
 * Screen brightness control for the game activity's window.
 */
public class XGBrightnessManager {
    private static final XGBrightnessManager instance = new XGBrightnessManager();
    private Activity activity;

    public static XGBrightnessManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
