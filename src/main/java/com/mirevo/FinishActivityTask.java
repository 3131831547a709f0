/*
 * Finishes the activity on the UI thread after the engine has not consumed a back press.
 */
package com.mirevo;

class FinishActivityTask
        implements Runnable {

    final BackPressTask task;

    FinishActivityTask(BackPressTask backpresstask) {
        task = backpresstask;
    }

    @Override
    public void run() {
        task.gameThread.activity.finish();
    }
}
