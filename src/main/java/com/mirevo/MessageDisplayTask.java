package com.mirevo;

import android.os.Bundle;
import android.widget.Toast;

import com.mirevo.engine.AndroidActivity;

public class MessageDisplayTask implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	
	public MessageDisplayTask(final AndroidActivity activity_, final Bundle b_)
	{
		activity = activity_;
		bundle = b_;
	}
	
    public void run() {
        // true shows managed dialog 2; otherwise "message" is shown as a toast.
        if(bundle.getBoolean("dialog"))
        {
        	activity.showDialog(AndroidActivity.DIALOG_MESSAGE, bundle);
        }
        else
        {
        	// Duration 1 is Toast.LENGTH_LONG.
        	Toast.makeText(activity, bundle.getString("message"), 1).show();
        }
    }
}
