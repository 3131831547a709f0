/*
 * Handles input and stop messages on the game thread: touch, accelerometer and key messages go to
 * GameThread's dispatch methods, and the stop message ends the looper. Engine errors raised while
 * dispatching go to the activity, or are logged if it is gone.
 */
package com.mirevo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;

import java.lang.ref.WeakReference;

public class GameHandler extends Handler {
    /**
     * Weak references keep queued messages from holding the activity and thread alive, so either
     * reference can come back null.
     */
    private WeakReference<AndroidActivity> activityRef;
    private WeakReference<GameThread> gameThreadRef;

    public GameHandler(AndroidActivity androidactivity, GameThread gamethread) {
        activityRef = new WeakReference<AndroidActivity>(androidactivity);
        gameThreadRef = new WeakReference<GameThread>(gamethread);
    }

    @Override
    public void handleMessage(Message inputMessage) {
        try {
            GameThread gameThread = gameThreadRef.get();
            if(gameThread == null)
                throw new InternalException("GameThread died unexpectedly in Handler");
            // Message codes not listed here are ignored.
            switch(inputMessage.what) {
            case 120399:
                gameThread.dispatchTouch((MotionEvent)inputMessage.obj);
                break;

            case 120400:
                gameThread.dispatchAccel((float[])inputMessage.obj);
                break;

            case 120401:
                gameThread.dispatchKey((KeyEvent)inputMessage.obj);
                break;

            case 120398:
                // Setting stopped before quitting makes GameThread drop every later post instead
                // of sending it to a looper that no longer runs.
                gameThread.stopped = true;
                Looper.myLooper().quit();
                break;
            }
        }
        catch(InternalException e) {
            AndroidActivity androidactivity = activityRef.get();
            if(androidactivity == null)
                AppLog.logError("Activity died unexpectedly in Handler");
            else
                androidactivity.handleInternalException(e);
        }
    }
}
