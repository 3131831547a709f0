/*
 * The game-thread half of the frame loop: it calls updateFrame, which schedules PostUpdateTask
 * again.
 */
package com.mirevo;

class UpdateFrameTask implements Runnable {
    final PostUpdateTask owner;

    UpdateFrameTask(PostUpdateTask postupdatetask) {
        owner = postupdatetask;
    }

    @Override
    public void run() {
        owner.gameThread.updateFrame();
    }
}
