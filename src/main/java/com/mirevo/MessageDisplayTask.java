/*
 * Runnable that shows a message from a Bundle, either as the DIALOG_MESSAGE dialog built from the
 * whole bundle or as a long toast of its message string.
 */
package com.mirevo;

import android.os.Bundle;
import android.widget.Toast;

import com.mirevo.engine.AndroidActivity;

public class MessageDisplayTask implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	public MessageDisplayTask(final AndroidActivity activity_, final Bundle bundle_)
	{
		activity = activity_;
		bundle = bundle_;
	}
	
    public void run() {
        // A bundle with no dialog key reads as false here, so it produces a toast.
        if(bundle.getBoolean("dialog"))
        {
        	activity.showDialog(AndroidActivity.DIALOG_MESSAGE, bundle);
        }
        else
        {
        	Toast.makeText(activity, bundle.getString("message"), Toast.LENGTH_LONG).show();
        }
    }
}
