/*
 * A sleep deferred until the engine exists; SurfaceCreatedTask reposts it so sleepGame runs again.
 */
package com.mirevo;

class QueuedSleepTask implements Runnable {
    final GameThread gameThread;

    QueuedSleepTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.sleepGame();
    }
}
