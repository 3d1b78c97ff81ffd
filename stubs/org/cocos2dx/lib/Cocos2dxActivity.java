// Stands in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not built here): a plain
// Activity whose "GL thread" is the main looper. While the engine is paused, GL work waits for
// the resume, as the render thread does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pausedQueue = new ArrayList<>();
    private boolean paused;

    public void runOnGLThread(Runnable runnable) {
        if (paused) pausedQueue.add(runnable);
        else glHandler.post(runnable);
    }

    protected void pauseEngine() {
        paused = true;
    }

    protected void resumeEngine() {
        paused = false;
        for (Runnable runnable : pausedQueue) glHandler.post(runnable);
        pausedQueue.clear();
    }
}
