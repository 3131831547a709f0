/*
 * Cancel listener that posts a CancelClickedTask to the game thread, so native code learns there
 * that the dialog with dialogId was cancelled.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class NativeCancelListener implements DialogInterface.OnCancelListener {
	final AndroidActivity activity;
    final int dialogId;
    public NativeCancelListener(final AndroidActivity activity, int id) { 
    	this.activity = activity;
    	dialogId = id; 
    }

    public void onCancel(DialogInterface dialog) {
        activity.postToGameThread(new CancelClickedTask(this));
    }
}
