/*
 * Carries a window focus change onto the game thread, where applyFocus updates the engine and the
 * focus flags.
 */
package com.mirevo;

class FocusChangeTask implements Runnable {
    final GameThread gameThread;
    final boolean focused;

    FocusChangeTask(GameThread gamethread, boolean focus) {
        gameThread = gamethread;
        focused = focus;
    }

    @Override
    public void run() {
        gameThread.applyFocus(focused);
    }
}
