/*
 * Posted by requestSleep so that sleepGame runs on the game thread in post order.
 */
package com.mirevo;

class SleepGameTask implements Runnable {
    final GameThread gameThread;

    SleepGameTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.sleepGame();
    }
}
