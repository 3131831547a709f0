/*
 * A resume deferred until the engine exists; SurfaceCreatedTask reposts it so resumeGame runs
 * again.
 */
package com.mirevo;

class QueuedResumeTask implements Runnable {
    final GameThread gameThread;

    QueuedResumeTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.resumeGame();
    }
}
