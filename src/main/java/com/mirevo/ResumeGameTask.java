/*
 * Posted by requestResume so that resumeGame runs on the game thread in post order.
 */
package com.mirevo;

class ResumeGameTask implements Runnable {
    final GameThread gameThread;

    ResumeGameTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        gameThread.resumeGame();
    }
}
