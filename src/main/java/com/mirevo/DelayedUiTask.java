/*
 * Thread that sleeps for the given delay and then posts the action to the activity's UI thread.
 * Nothing runs until start is called. An interrupt ends the sleep early, and the action is still
 * posted.
 */
package com.mirevo;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class DelayedUiTask extends Thread {
    final PhobicMoPubManagerImpl manager;
    final long delayMillis;
    final Runnable action;

    public DelayedUiTask(PhobicMoPubManagerImpl manager, long delayMillis, Runnable action) {
        this.manager = manager;
        this.delayMillis = delayMillis;
        this.action = action;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
        }
        // get the ui thread to run
        PhobicMoPubManagerImpl.getActivity(manager).runOnUiThread(action);
    }
}
