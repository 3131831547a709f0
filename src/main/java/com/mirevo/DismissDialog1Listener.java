/*
 * Button click listener that dismisses the activity's DIALOG_EXCEPTION dialog whichever button was
 * pressed, since the which argument is not consulted.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class DismissDialog1Listener implements DialogInterface.OnClickListener {
	final AndroidActivity activity;
    public DismissDialog1Listener(final AndroidActivity activity_) { 
    	activity = activity_;
    }
    public void onClick(DialogInterface dialog, int which) {
    	activity.dismissDialog(AndroidActivity.DIALOG_EXCEPTION);
    }
}
