/*
 * Cancel listener that treats cancelling as confirming: it posts an OkClickedTask, so native code
 * receives an OK click for dialogId on the game thread.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class OkCancelListener implements DialogInterface.OnCancelListener {
	final AndroidActivity activity;
    final int dialogId;
    public OkCancelListener(final AndroidActivity activity, int id) { 
    	this.activity = activity;
    	dialogId = id; 
    }

    public void onCancel(DialogInterface dialog) {
        activity.postToGameThread(new OkClickedTask(this));
    }
}
