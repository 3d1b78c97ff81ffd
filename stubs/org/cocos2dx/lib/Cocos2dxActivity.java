// Stands in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not built here): a plain
// Activity whose "GL thread" is the main looper. There is no game loop to pause or resume, so
// those requests are printed, the way the script bridge stand-in prints what the script is told.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    protected void pauseEngine() {
        System.out.println("engine <- pause");
    }

    protected void resumeEngine() {
        System.out.println("engine <- resume");
    }
}
