/*
 * Handles a back press on the game thread: the engine may consume it, and otherwise the activity
 * finishes on the UI thread.
 */
package com.mirevo;

class BackPressTask implements Runnable {
    final GameThread gameThread;

    BackPressTask(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void run() {
        if(gameThread.activity.nativeInterface == null || !gameThread.activity.nativeInterface.backPressed())
            gameThread.activity.runOnUiThread(new FinishActivityTask(this));
    }
}
