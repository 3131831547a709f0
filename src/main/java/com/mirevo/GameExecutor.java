/*
 * Executor that runs each task on the game thread through postTask, so tasks wait until the looper
 * exists and are dropped after stop.
 */
package com.mirevo;

import java.util.concurrent.Executor;

class GameExecutor implements Executor {
    final GameThread gameThread;

    GameExecutor(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void execute(Runnable r) {
        gameThread.postTask(r);
    }
}
