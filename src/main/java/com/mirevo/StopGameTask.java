/*
 * Shuts the engine down: it stops the engine if started, destroys it, releases EGL, and clears
 * both references so later tasks see no game. It runs on the game thread through requestStop, or
 * on the UI thread from GameExceptionHandler.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;

class StopGameTask implements Runnable {
    final GameThread gameThread;

    StopGameTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        try {
            if(gameThread.activity.nativeInterface != null) {
                if(AndroidActivity.isStarted(gameThread.activity))
                    gameThread.activity.nativeInterface.stop();
                gameThread.activity.nativeInterface.destroy();
            }
            gameThread.activity.nativeInterface = null;
            if(gameThread.activity.engineHost != null)
                gameThread.activity.engineHost.releaseEgl();
            gameThread.activity.engineHost = null;
        }
        catch(InternalException e) {
            gameThread.activity.nativeInterface = null;
            gameThread.activity.engineHost = null;
            if(AndroidActivity.shouldReportErrors(gameThread.activity))
                gameThread.activity.handleInternalException(e);
            else
                gameThread.activity.quit();
        }
    }
}
