/*
 * Marks the surface not ready, so updateFrame stops drawing while the loop keeps scheduling, and
 * then lets the engine host drop the surface.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

class SurfaceDestroyedTask implements Runnable {
    final GameThread gameThread;

    SurfaceDestroyedTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        synchronized(gameThread) {
            AndroidActivity.setSurfaceReady(gameThread.activity, false);
        }
        if(gameThread.activity.engineHost != null)
            gameThread.activity.engineHost.clearSurface();
    }
}
