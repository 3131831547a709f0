/*
 * Posted by requestPause so that pauseGame runs on the game thread.
 */
package com.mirevo;

class PauseGameTask implements Runnable {
    final GameThread gameThread;

    PauseGameTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.pauseGame();
    }
}
