/*
 * Show listener that dismisses each dialog it is attached to as soon as that dialog is shown.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class DismissOnShowListener implements DialogInterface.OnShowListener {
	final AndroidActivity activity;
    public DismissOnShowListener(final AndroidActivity activity_) { 
    	activity = activity_;
    }
    public void onShow(DialogInterface dialog) {
    	dialog.dismiss();
    }
}
