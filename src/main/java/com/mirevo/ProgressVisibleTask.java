package com.mirevo;

import android.view.View;

class ProgressVisibleTask implements Runnable {
    final ProgressStartTask parent;
    ProgressVisibleTask(ProgressStartTask task) { parent = task; } 
    /**
     * Runs on the UI thread: reveals the preferences panel, then clears prefsShown so that it can
     * be filled and shown again after it is hidden.
     */
    public void run() {
    	parent.activity.prefView.setVisibility(View.VISIBLE);
    	parent.activity.prefsShown = false;
    }
}
