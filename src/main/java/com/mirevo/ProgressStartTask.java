/*
 * Runnable that has the engine host configure the preference list view group, then posts the
 * reveal of the preferences view to the UI thread.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public class ProgressStartTask implements Runnable {
	final AndroidActivity activity;
	
	public ProgressStartTask(final AndroidActivity activity)
	{
		this.activity = activity;
	}
	
    public void run() {
    	activity.engineHost.configureViewGroup(activity.prefList);
        activity.runOnUiThread(new ProgressVisibleTask(this));
    }
}
