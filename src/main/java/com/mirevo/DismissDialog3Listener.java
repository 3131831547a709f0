/*
 * Button click listener that dismisses the activity's DIALOG_CHOICES dialog; neither the pressed
 * button nor the dialog argument is consulted, so any button closes it.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class DismissDialog3Listener implements DialogInterface.OnClickListener {
	final AndroidActivity activity;
    public DismissDialog3Listener(final AndroidActivity activity_) { 
    	activity = activity_;
    }
    public void onClick(DialogInterface dialog, int which) {
    	activity.dismissDialog(AndroidActivity.DIALOG_CHOICES);
    }
}
