/*
 * Runs on the UI thread and posts its single UpdateFrameTask back to the game thread, which is one
 * step of the frame loop.
 */
package com.mirevo;

class PostUpdateTask implements Runnable {
    private UpdateFrameTask updateTask;
    final GameThread gameThread;

    PostUpdateTask(GameThread gamethread) {
        gameThread = gamethread;
        updateTask = new UpdateFrameTask(this);
    }

    @Override
    public void run() {
        gameThread.postTask(updateTask);
    }
}
