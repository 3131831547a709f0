/*
 * Show listener that raises the activity's modal dialog count each time its dialog appears;
 * ModalDismissListener lowers it again.
 */
package com.mirevo;

import android.content.DialogInterface;

import com.mirevo.engine.AndroidActivity;

public class ModalShowListener implements DialogInterface.OnShowListener {
	final AndroidActivity activity;
    public ModalShowListener(final AndroidActivity activity_) { 
    	activity = activity_;
    }

    public void onShow(DialogInterface dialog) {
    	AndroidActivity.incrementModalDialogCount(activity);
    }
}
