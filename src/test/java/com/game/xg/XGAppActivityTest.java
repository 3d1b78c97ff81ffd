/*
 * Drives the game activity under Robolectric to test its storage-permission flow and its back key.
 * When both permissions are granted at start, the script receives checkPermissionCallback. When
 * the activity's own permission request is answered with denials, it shows a dialog and the script
 * is not told. Back opens a confirm dialog whose positive button finishes the activity. The
 * bridge's evaluated list is cleared before each test, so each test sees only its own scripts.
 */
package com.game.xg;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.game.xg.lib.XGPermissionHelper;
import com.game.xg.sanguo.XGAppActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XGAppActivityTest {
    /**
     * Matched as a whole string against each script the bridge evaluated.
     */
    private static final String CHECKED = "XG.UpdateAPKCallback.instance.checkPermissionCallback()";

    @Before
    public void clearScript() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @Test
    public void grantedStoragePermissionsAnswerTheScriptAtStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(XGAppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains(CHECKED));
    }

    @Test
    public void deniedStoragePermissionsShowTheSettingsDialog() {
        XGAppActivity activity = Robolectric.buildActivity(XGAppActivity.class).setup().get();
        // With nothing granted, setup leads the activity to ask for permissions, and the shadow
        // keeps that last request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(XGPermissionHelper.permissionRequestCode, request.requestCode);

        int denied = PackageManager.PERMISSION_DENIED;
        // Answers the request with two denials.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thiếu quyền truy cập", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(Cocos2dxJavascriptJavaBridge.evaluated.contains(CHECKED));
    }

    @Test
    public void backAsksBeforeEndingTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        XGAppActivity activity = Robolectric.buildActivity(XGAppActivity.class).setup().get();
        // A true return means the activity consumed the back key itself instead of closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The activity keeps running until the dialog is confirmed.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
