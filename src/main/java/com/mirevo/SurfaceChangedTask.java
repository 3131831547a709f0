/*
 * Passes a new surface size to the engine on the game thread, with a density of 2.54 times
 * densityDpi; for example, 320 dpi gives 812.8. Before the engine exists the size is ignored.
 */
package com.mirevo;

class SurfaceChangedTask implements Runnable {
    final GameThread gameThread;
    final int width;
    final int height;

    SurfaceChangedTask(GameThread gamethread, int width, int height) {
        gameThread = gamethread;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if(gameThread.activity.nativeInterface != null) {
            float density = 2.54F * (float)gameThread.activity.getResources().getDisplayMetrics().densityDpi;
            gameThread.activity.nativeInterface.surfaceChanged(width, height, density);
        }
    }
}
