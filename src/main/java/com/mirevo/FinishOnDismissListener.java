/*
 * Dismiss listener that finishes the whole activity once its dialog is dismissed, however the
 * dismissal happened.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final AndroidActivity activity;
    public FinishOnDismissListener(final AndroidActivity activity_) { 
    	activity = activity_;
    }
    public void onDismiss(DialogInterface dialog) {
    	activity.finish();
    }
}
