/*
 * Runs the game engine on its own looper thread. UI-thread callbacks for touch, keys, sensors,
 * surface and lifecycle become messages or tasks posted here. Tasks posted before the looper
 * starts are held and flushed once the handler exists. Lifecycle steps that run before the engine
 * interface exists are saved in deferredUiTasks, and SurfaceCreatedTask reposts them after it
 * creates the engine. While the game is started and awake, frames come from updateFrame
 * rescheduling itself through the UI thread. Started, awake, focus, music and storage flags live
 * on the activity and are read and set through its static accessors.
 */
package com.mirevo;

import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.Song;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GameThread extends Thread implements SurfaceHolder.Callback, View.OnKeyListener, View.OnTouchListener {
    /**
     * Null until run() creates it on this thread; every posting method checks it under this
     * object's lock.
     */
    Handler handler;
    /**
     * Set once checkStorage has cached the emulated-storage result and the write permission.
     */
    private boolean storageChecked;
    private boolean storageEmulated;
    private int storagePermission;
    final AndroidActivity activity;
    private GameExecutor executor;
    /**
     * The handler the thread had before run() replaced it; errors that are not engine errors are
     * passed on to it.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * A single PostUpdateTask is reused for every frame, so scheduling a frame creates no new
     * task.
     */
    private Runnable updateRunnable;
    /**
     * Tasks posted before the handler exists, guarded by this object's lock.
     */
    private List<Runnable> queuedRunnables;
    /**
     * Lifecycle steps that ran while no engine interface existed; SurfaceCreatedTask reposts them
     * once it has created the engine.
     */
    List<Runnable> deferredUiTasks;
    /**
     * Set by the handler when the stop message arrives, or when the loop ends with an engine
     * error. After that, every post is dropped.
     */
    boolean stopped;

    private GameThread(AndroidActivity activity) {
        super();
        storageChecked = false;
        storageEmulated = false;
        stopped = false;
        updateRunnable = new PostUpdateTask(this);
        queuedRunnables = new LinkedList<Runnable>();
        deferredUiTasks = new LinkedList<Runnable>();
        this.activity = activity;
    }

    public GameThread(AndroidActivity activity, ActivityTask task) {
        this(activity);
    }

    @Override
    public void run() {
        // The previous handler is saved before the new one is installed, so GameExceptionHandler
        // can pass other errors on to it.
        defaultExceptionHandler = getUncaughtExceptionHandler();
        setUncaughtExceptionHandler(new GameExceptionHandler(this));
        // Looper.prepare must come before the handler is built, because a Handler binds to the
        // calling thread's looper.
        Looper.prepare();
        // The handler is created and the queue drained under the same lock postTask takes, so no
        // task can land in queuedRunnables after the drain, and early tasks stay ahead of later
        // ones.
        synchronized(this) {
            handler = new GameHandler(activity, this);
            Runnable task;
            for(Iterator<Runnable> iterator = queuedRunnables.iterator(); iterator.hasNext(); handler.post(task))
                task = iterator.next();

            queuedRunnables.clear();
        }
        executor = new GameExecutor(this);
        // Blocks until the stop message quits the looper or an exception ends it.
        Looper.loop();
    }

    /**
     * Posts to the looper, holds the task while the looper does not exist yet, and drops it
     * silently once stopped is set.
     */
    public synchronized void postTask(Runnable task) {
        if(!stopped)
            if(handler != null)
                handler.post(task);
            else
                queuedRunnables.add(task);
    }

    /**
     * The stop message is sent only once the handler exists and the loop has not already stopped.
     */
    public synchronized void stopLoop() {
        if(handler != null && !stopped)
            handler.sendEmptyMessage(120398);
    }

    /**
     * The event is copied because the framework may recycle the original after onTouch returns;
     * dispatchTouch recycles the copy.
     */
    private synchronized void postTouchEvent(MotionEvent ev) {
        if(handler != null && !stopped)
            handler.sendMessage(handler.obtainMessage(120399, MotionEvent.obtain(ev)));
    }

    /**
     * Forwards one touch event to the engine on the game thread, with times in seconds since
     * AndroidActivity.mFirstTimeTick; for example, an event 2500 ms after that tick reports 2.5.
     */
    void dispatchTouch(MotionEvent ev) {
        // For the down and up actions, the action index picks the pointer that changed.
        int actionIndex = ev.getActionIndex();
        int pointId = ev.getPointerId(actionIndex);
        switch(ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            activity.nativeInterface.touchDown(pointId, ev.getX(actionIndex), ev.getY(actionIndex), (double)(ev.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            activity.nativeInterface.touchDown(pointId, ev.getX(actionIndex), ev.getY(actionIndex), (double)(ev.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;

        case MotionEvent.ACTION_UP:
            activity.nativeInterface.touchLift(pointId, ev.getX(actionIndex), ev.getY(actionIndex), (double)(ev.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            activity.nativeInterface.touchLift(pointId, ev.getX(actionIndex), ev.getY(actionIndex), (double)(ev.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;

        // A cancel ends the whole gesture, so every pointer still down is cancelled.
        case MotionEvent.ACTION_CANCEL:
            for(int i = 0; i < ev.getPointerCount(); i++)
                activity.nativeInterface.touchCancel(ev.getPointerId(i), ev.getX(i), ev.getY(i), (double)(ev.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;

        case MotionEvent.ACTION_MOVE:
            int historySize = ev.getHistorySize();
            int pointerCount = ev.getPointerCount();
            // Historical samples are sent oldest first. A sample equal to the pointer's current
            // position is skipped, since the move sent after this loop reports that point anyway.
            for(int i = 0; i < historySize; i++) {
                for(int j = 0; j < pointerCount; j++) {
                    if(ev.getX(j) == ev.getHistoricalX(j, i) && ev.getY(j) == ev.getHistoricalY(j, i))
                        continue;
                    activity.nativeInterface.touchMove(ev.getPointerId(j), ev.getHistoricalX(j, i), ev.getHistoricalY(j, i), (double)(ev.getHistoricalEventTime(i) - AndroidActivity.mFirstTimeTick) / 1000D);
                }

            }

            // The current position of every pointer is sent last.
            for(int i = 0; i < pointerCount; i++)
                activity.nativeInterface.touchMove(ev.getPointerId(i), ev.getX(i), ev.getY(i), (double)(ev.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);

            break;
        }
        // Recycles the copy made by postTouchEvent, including for actions that were not forwarded.
        ev.recycle();
    }

    /**
     * The values array is cloned on the calling thread because the framework may reuse it for
     * later sensor events.
     */
    public synchronized void postSensorEvent(SensorEvent event) {
        float[] sensor = event.values.clone();
        if(handler != null && activity.nativeInterface != null && !stopped)
            handler.sendMessage(handler.obtainMessage(120400, sensor));
    }

    /**
     * Converts m/s² to units of gravity with the sign reversed; for example, an x reading of
     * 9.80665 becomes -1.0.
     */
    void dispatchAccel(float sensor[]) {
        activity.nativeInterface.didAccel(-sensor[0] / SensorManager.GRAVITY_EARTH, -sensor[1] / SensorManager.GRAVITY_EARTH, -sensor[2] / SensorManager.GRAVITY_EARTH);
    }

    /**
     * Posts a copy of the key event, and input is dropped while the engine interface is null or
     * the loop is stopped.
     */
    public synchronized void postKeyEvent(KeyEvent event) {
        if(handler != null && activity.nativeInterface != null && !stopped)
            handler.sendMessage(handler.obtainMessage(120401, new KeyEvent(event)));
    }

    /**
     * Only down and up reach the engine; other key actions are ignored.
     */
    void dispatchKey(KeyEvent event) {
        switch(event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            activity.nativeInterface.keyPress(event.getKeyCode(), (double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;

        case KeyEvent.ACTION_UP:
            activity.nativeInterface.keyLift(event.getKeyCode(), (double)(event.getEventTime() - AndroidActivity.mFirstTimeTick) / 1000D);
            break;
        }
    }

    /**
     * Each request method only posts a task, so the state change runs later on the game thread, in
     * the order the requests were posted.
     */
    public void requestStart() {
        postTask(new StartGameTask(this));
    }

    /**
     * Starts the engine once, because the started flag keeps repeated calls from calling start
     * again. With no engine interface yet, the start is deferred until SurfaceCreatedTask has
     * created it.
     */
    final void startGame() {
        if(activity.nativeInterface != null) {
            if(!AndroidActivity.isStarted(activity)) {
                activity.nativeInterface.start();
                AndroidActivity.setStarted(activity, true);
            }
        } else
        {
            deferredUiTasks.add(new QueuedStartTask(this));
        }
        synchronized(AndroidActivity.getListeners(activity)) {
            for(Iterator iterator = AndroidActivity.getListeners(activity).iterator(); iterator.hasNext(); )
                ((WeakReference)iterator.next()).get();

        }
    }

    public void requestResume() {
        postTask(new ResumeGameTask(this));
    }

    /**
     * Starting comes first, so a resume also starts a game that was never started. The wake is
     * sent once, and then the window focus recorded earlier is applied again.
     */
    final void resumeGame() {
        startGame();
        if(activity.nativeInterface != null) {
            if(!AndroidActivity.isAwake(activity)) {
                activity.nativeInterface.appDidWake();
                AndroidActivity.setAwake(activity, true);
                // applyFocus(true) calls resumeGame again, but awake is already set by then, so
                // the nested call skips this block and goes straight to updateFrame.
                applyFocus(AndroidActivity.isWindowFocused(activity));
            }
            // updateFrame draws a frame and schedules the next one through the UI thread, which
            // keeps the frame loop running while the game is started and awake.
            updateFrame();
        } else
        {
            deferredUiTasks.add(new QueuedResumeTask(this));
        }
        synchronized(AndroidActivity.getListeners(activity)) {
            for(Iterator iterator = AndroidActivity.getListeners(activity).iterator(); iterator.hasNext(); )
                ((WeakReference)iterator.next()).get();

        }
    }

    public void requestFocus(boolean focus) {
        postTask(new FocusChangeTask(this, focus));
    }

    /**
     * Gaining focus resumes the game, fades the music back in if sleep paused it, and reports
     * focus to the engine only once. Losing focus reports the loss only once. The window focus
     * flag is recorded last in every case, so resumeGame can apply it again after a wake.
     */
    void applyFocus(boolean focus) {
        if(focus) {
            resumeGame();
            if(AndroidActivity.isMusicPaused(activity))
                Song.fadeIn(1.0F);
            AndroidActivity.setMusicPaused(activity, false);
            if(!AndroidActivity.isGameFocused(activity)) {
                if(activity.nativeInterface != null)
                    activity.nativeInterface.appBecameFocus();
                AndroidActivity.setGameFocused(activity, true);
            }
        } else
        if(AndroidActivity.isGameFocused(activity)) {
            if(activity.nativeInterface != null)
                activity.nativeInterface.appLostFocus();
            AndroidActivity.setGameFocused(activity, false);
        }
        AndroidActivity.setWindowFocused(activity, focus);
    }

    public void requestSleep() {
        postTask(new SleepGameTask(this));
    }

    /**
     * Puts an awake engine to sleep. Music fades out only once, focus loss is reported before
     * appDidSleep, and clearing awake makes the next updateFrame do nothing, which ends the frame
     * loop.
     */
    final void sleepGame() {
        if(activity.nativeInterface != null ) {
            if(AndroidActivity.isAwake(activity)) {
                if(!AndroidActivity.isMusicPaused(activity)) {
                    AndroidActivity.setMusicPaused(activity, true);
                    Song.fadeOut(1.0F, true);
                }
                if(AndroidActivity.isGameFocused(activity)) {
                    activity.nativeInterface.appLostFocus();
                    AndroidActivity.setGameFocused(activity, false);
                }
                activity.nativeInterface.appDidSleep();
                AndroidActivity.setAwake(activity, false);
            }
        } else {
            deferredUiTasks.add(new QueuedSleepTask(this));
        }
        synchronized(AndroidActivity.getListeners(activity)) {
            for(Iterator iterator = AndroidActivity.getListeners(activity).iterator(); iterator.hasNext(); )
                ((WeakReference)iterator.next()).get();

        }
    }

    public void requestPause() {
        postTask(new PauseGameTask(this));
    }

    /**
     * A pause does the same engine work as sleepGame.
     */
    final void pauseGame() {
        sleepGame();
        synchronized(AndroidActivity.getListeners(activity)) {
            for(Iterator iterator = AndroidActivity.getListeners(activity).iterator(); iterator.hasNext(); )
                ((WeakReference)iterator.next()).get();

        }
    }

    public void requestStop() {
        postTask(new StopGameTask(this));
    }

    public void requestBack() {
        postTask(new BackPressTask(this));
    }

    public void onIdle() {}

    /**
     * Does nothing unless the game is started and awake. A frame is drawn only while the surface
     * is ready and no modal dialog is open, but the next frame is scheduled either way, so the
     * loop keeps polling until those conditions clear.
     */
    final void updateFrame() {
        if(AndroidActivity.isStarted(activity) && AndroidActivity.isAwake(activity)) {
            // Started and awake with no engine is treated as an error; thrown here inside a posted
            // task, it ends the loop and reaches GameExceptionHandler.
            if(activity.engineHost == null || activity.nativeInterface == null)
                throw new InternalException("No game is running");
            if(AndroidActivity.isSurfaceReady(activity) && AndroidActivity.getModalDialogCount(activity) == 0) {
                // The rotation is sent to the engine only when it differs from the last value
                // recorded.
                int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if(orientation != AndroidActivity.getLastRotation(activity)) {
                    activity.nativeInterface.orientationChanged(orientation);
                    AndroidActivity.setLastRotation(activity, orientation);
                }
                checkStorage();
                activity.engineHost.renderFrame();
            }
            // Each frame crosses threads: PostUpdateTask runs on the UI thread and posts
            // UpdateFrameTask back here, which calls updateFrame again.
            activity.runOnUiThread(updateRunnable);
        }
    }

    /**
     * Tracks external storage and tells the engine only when the readable or writable flag
     * changes. Mounted means readable and writable, read-only means readable only, and any other
     * state means neither; for example, going from mounted to read-only clears writable and sends
     * (true, false).
     */
    final void checkStorage() {
        // The emulation result and the permission are checked once and then cached for the life of
        // this object.
        if(!storageChecked) {
            storageEmulated = UiCompat.isExternalStorageEmulated();
            storagePermission = activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            storageChecked = true;
        }
        // In any of these cases the storage flags are never updated.
        if(storageEmulated || storagePermission == PackageManager.PERMISSION_DENIED || activity.nativeInterface == null)
            return;
        boolean updated = false;
        String state = Environment.getExternalStorageState();
        boolean writable = Environment.MEDIA_MOUNTED.equals(state);
        if(writable) {
            if(!AndroidActivity.isStorageReadable(activity)) {
                AndroidActivity.setStorageReadable(activity, true);
                updated = true;
            }
            if(!AndroidActivity.isStorageWritable(activity)) {
                AndroidActivity.setStorageWritable(activity, true);
                updated = true;
            }
        } else
        if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            if(!AndroidActivity.isStorageReadable(activity)) {
                AndroidActivity.setStorageReadable(activity, true);
                updated = true;
            }
            if(AndroidActivity.isStorageWritable(activity)) {
                AndroidActivity.setStorageWritable(activity, false);
                updated = true;
            }
        } else {
            if(AndroidActivity.isStorageReadable(activity)) {
                AndroidActivity.setStorageReadable(activity, false);
                updated = true;
            }
            if(AndroidActivity.isStorageWritable(activity)) {
                AndroidActivity.setStorageWritable(activity, false);
                updated = true;
            }
        }
        if(updated) {
            activity.nativeInterface.externalStorageStateChanged(AndroidActivity.isStorageReadable(activity), AndroidActivity.isStorageWritable(activity));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        boolean result = false;
        if(activity.engineHost != null && activity.nativeInterface != null) {
            activity.noteUserActivity();
            UiCompat.setFullscreen(activity, true);
            switch(ev.getActionMasked()) {
            // The six gesture actions are each posted to dispatchTouch and consumed.
            case MotionEvent.ACTION_DOWN:
                result = true;
                postTouchEvent(ev);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                result = true;
                postTouchEvent(ev);
                break;

            case MotionEvent.ACTION_UP:
                result = true;
                postTouchEvent(ev);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                result = true;
                postTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                result = true;
                postTouchEvent(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                result = true;
                postTouchEvent(ev);
                break;

            // Outside events return false and are not posted.
            case MotionEvent.ACTION_OUTSIDE:
            default:
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is left unconsumed so the framework's own back handling receives
        // it.
        if(activity.engineHost != null && activity.nativeInterface != null && keyCode != KeyEvent.KEYCODE_BACK) {
            postKeyEvent(event);
            result = true;
        }
        return result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        postTask(new SurfaceChangedTask(this, width, height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.setFormat(PixelFormat.TRANSPARENT);
        postTask(new SurfaceCreatedTask(this, holder));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        postTask(new SurfaceDestroyedTask(this));
    }
}
