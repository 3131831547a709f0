/*
 * A start deferred until the engine exists; SurfaceCreatedTask reposts it so startGame runs again.
 */
package com.mirevo;

class QueuedStartTask implements Runnable {
    final GameThread gameThread;

    QueuedStartTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.startGame();
    }
}
