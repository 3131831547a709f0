/*
 * Runnable that, when run, passes the held activity to that activity's obbDownloader handle
 * method.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public class ActivityTask implements Runnable {
	final AndroidActivity activity;
	public ActivityTask(final AndroidActivity activity_)
	{
		activity = activity_;
	}
    public void run() {
        activity.obbDownloader.handle(activity);
    }
}
