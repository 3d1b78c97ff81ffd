package com.game;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.game.xg.lib.XGSDKHelper;
import com.game.xg.sanguo.XGAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.HostActivity;

/**
 * Starts the program here: the account server stand-in, then the game activity under Robolectric,
 * then plays the game script's part (sdkInit with the app's config, then sdkLogin). It prints each
 * screen's texts; the engine stand-in prints every script it is told ("script <- ...").
 * Run: mvn -o -q test -Dtest=StartDemo -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo {
    /** The app's config, as the job tests send it. */
    static final String CONFIG = GameTest.CONFIG;

    @Test
    public void start() throws Exception {
        AccountServer.start(8765);
        // The SDK's clients go to the stand-in.
        System.setProperty("sdk.api.base", "http://127.0.0.1:8765/");
        // On a device the SDK's FacebookInitProvider does this; Robolectric creates no provider.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        try {
            XGAppActivity game = Robolectric.buildActivity(XGAppActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("game", game);

            System.out.println("script -> XGSDKHelper.sdkInit(" + CONFIG + ")");
            XGSDKHelper.sdkInit(CONFIG);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("script -> XGSDKHelper.sdkLogin(\"\")");
            XGSDKHelper.sdkLogin("");
            Intent login = shadowOf(game).getNextStartedActivity();
            HostActivity host = Robolectric.buildActivity(HostActivity.class, login).setup().get();
            // The login screen shows once its app-config request has been answered.
            GameTest.waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            show("SDK login", host);
        } finally {
            AccountServer.stop();
        }
    }

    static void show(String title, Activity activity) {
        System.out.println("== " + title + " screen (" + activity.getClass().getSimpleName() + ") ==");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
