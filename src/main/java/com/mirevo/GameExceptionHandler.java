package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;

class GameExceptionHandler implements Thread.UncaughtExceptionHandler {
    final GameThread gameThread;

    GameExceptionHandler(GameThread gamethread) {
        gameThread = gamethread;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Engine errors are reported, then the game is paused here, as the loop has ended and
        // later posts are dropped. The stop runs on the UI thread after the exception dialog is
        // prepared, which needs the engine. Anything else is printed, reported if it is an
        // Exception, and passed to the previous handler.
        AndroidActivity.setRunning(gameThread.activity, false);
        if(ex instanceof InternalException) {
            synchronized(gameThread) {
                gameThread.stopped = true;
            }
            gameThread.activity.handleInternalException((InternalException)ex);
            if(gameThread.activity.engineHost != null) {
                gameThread.pauseGame();
                gameThread.activity.runOnUiThread(new StopGameTask(gameThread));
            }
        } else {
            ex.printStackTrace();
            if(ex instanceof Exception)
                CrashSender.sendException((Exception)ex, gameThread.activity.debugInfoSource);
            gameThread.defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
