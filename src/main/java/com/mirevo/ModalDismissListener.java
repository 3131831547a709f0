/*
 * Dismiss listener that lowers the activity's modal dialog count, paired with ModalShowListener,
 * which raises it. A count below zero afterwards means dismissals outnumbered shows, and that
 * throws InternalException.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;

public class ModalDismissListener implements DialogInterface.OnDismissListener {
	final AndroidActivity activity;
    public ModalDismissListener(final AndroidActivity activity_) { 
    	activity = activity_;
    }
    public void onDismiss(DialogInterface dialog) {
    	AndroidActivity.decrementModalDialogCount(activity);
    	if(AndroidActivity.getModalDialogCount(activity) < 0)
    	{
    		throw new InternalException("Modal Dialogs Active: " + AndroidActivity.getModalDialogCount(activity));
    	} 
    }
}
