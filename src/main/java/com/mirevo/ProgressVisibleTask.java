package com.mirevo;

import android.view.View;

class ProgressVisibleTask implements Runnable {
    final ProgressStartTask parent;
    ProgressVisibleTask(ProgressStartTask p) { parent = p; } 
    /**
     * Runs on the UI thread: reveals mainView, then clears loading.
     */
    public void run() {
    	parent.activity.mainView.setVisibility(View.VISIBLE);
    	parent.activity.loading = false;
    }
}
