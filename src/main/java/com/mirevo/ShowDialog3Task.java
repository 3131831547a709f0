/*
 * Runnable that opens the activity's DIALOG_CHOICES dialog with the stored Bundle as its
 * arguments; DismissDialog3Listener closes that same dialog.
 */
package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.AndroidActivity;

public class ShowDialog3Task implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	public ShowDialog3Task(final AndroidActivity activity_, final Bundle bundle_)
	{
		activity = activity_;
		bundle = bundle_;
	}
	
    public void run() {		        	
    	activity.showDialog(AndroidActivity.DIALOG_CHOICES, bundle);
    }
}
