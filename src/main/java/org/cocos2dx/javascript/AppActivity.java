package org.cocos2dx.javascript;

import android.os.Bundle;

import com.game.xg.lib.core.XGSDKInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's own activity. Lifecycle events reach the SDK through the subclass only.
 */
public abstract class AppActivity extends Cocos2dxActivity {

    /** Answers the script with checkPermissionCallback once the storage permissions are granted. */
    public abstract void checkAllPermission();

    public abstract String getDownloadFileProviderPath();

    public abstract XGSDKInterface getXGSDKWrapper();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass's onCreate has set up its helpers by now.
        checkAllPermission();
    }

    protected void focusResume() {
        resumeEngine();
    }

    protected void forcePause() {
        pauseEngine();
    }
}
