/*
 * Posted by requestStart so that startGame runs on the game thread in post order.
 */
package com.mirevo;

class StartGameTask implements Runnable {
    final GameThread gameThread;

    StartGameTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.startGame();
    }
}
