/*
 * Marks the surface ready, creates the engine on first use, hands it the surface, and then reposts
 * the lifecycle steps that were deferred while no engine existed.
 */
package com.mirevo;

import android.view.SurfaceHolder;

import com.mirevo.engine.AndroidActivity;

import java.util.Iterator;

class SurfaceCreatedTask implements Runnable {
    final GameThread gameThread;
    final SurfaceHolder surfaceHolder;

    SurfaceCreatedTask(GameThread gamethread, SurfaceHolder holder) {
        gameThread = gamethread;
        surfaceHolder = holder;
    }

    @Override
    public void run() {
        synchronized(gameThread) {
            AndroidActivity.setSurfaceReady(gameThread.activity, true);
        }
        // An existing engine host is kept, so only the native interface is fetched again.
        if(gameThread.activity.nativeInterface == null) {
            if(gameThread.activity.engineHost == null)
                gameThread.activity.engineHost = new EngineHost(gameThread.activity, gameThread.activity.publisher, gameThread.activity.shortAppName, gameThread.activity.getResources().getStringArray(ArrayIds.extensions));
            gameThread.activity.nativeInterface = gameThread.activity.engineHost.getNativeInterface();
            gameThread.activity.onGameCreated();
            gameThread.checkStorage();
        }
        // The surface reaches the engine before the deferred steps run, so a queued resume finds
        // the surface set.
        gameThread.activity.engineHost.setSurface(surfaceHolder);
        // Deferred steps are posted rather than run here, so they keep their order behind this
        // task. Using handler directly is fine because this task only runs on its looper.
        synchronized(gameThread) {
            Runnable task;
            for(Iterator<Runnable> iterator = gameThread.deferredUiTasks.iterator(); iterator.hasNext(); gameThread.handler.post(task))
                task = iterator.next();

            gameThread.deferredUiTasks.clear();
        }
    }
}
