/*
 * Handles an exception carried in a Bundle. It saves the Java log, and the native log when
 * available, on the activity. It then sends a crash report unless the selected id string is
 * "NONE", notifies the observers that are still alive, and shows DIALOG_EXCEPTION. If showing the
 * dialog throws, the original exception goes to the current thread's uncaught-exception handler.
 */
package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.AndroidActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShowExceptionTask implements Runnable {
	final AndroidActivity activity;
	final Bundle bundle;
	public ShowExceptionTask(final AndroidActivity activity_, final Bundle bundle_)
	{
		activity = activity_;
		bundle = bundle_;
	}
	
    @SuppressWarnings("unchecked")
	public void run() 
    {
    	Exception exp = (Exception)bundle.getSerializable("exception");
    	// Debuggable builds read the dev id resource; whichever string is chosen decides below
    	// whether a crash report is sent.
    	int hockeyId = activity.isDebuggable() ? StringIds.hockeyapp_dev_id : StringIds.hockeyapp_id;
    	
        final String log = AppLog.dump();
        AndroidActivity.setJavaLog(activity, log);
        
        // The native log is captured only once the native interface exists; before that, only the
        // Java log is stored.
        if(activity.nativeInterface != null)
        {
            final String logBuffer = activity.nativeInterface.getLogBuffer();
            AndroidActivity.setNativeLog(activity, logBuffer);
        }
    	
        if(activity.getString(hockeyId).compareTo("NONE") != 0)
        {
        	CrashSender.sendException(exp, activity.debugInfoSource);
        }
        
        List<WeakReference<ExceptionObserver>> activeObservers = AndroidActivity.getExceptionObservers(activity);
        
        for(WeakReference<ExceptionObserver> weak : activeObservers)
        {
        	final ExceptionObserver observer = weak.get();
        	
        	// Observers are held weakly and may have been collected; cleared references are
        	// skipped.
        	if(observer != null)
        	{
        		observer.onException(activity, "shownexception", exp.getMessage(), exp);
        	}
        }
        
        // A finishing activity gets no dialog, and in that case the exception is not passed to the
        // handler either.
        if(!activity.isFinishing()) {
        	try {
        		activity.showDialog(AndroidActivity.DIALOG_EXCEPTION, bundle);
        	} catch (RuntimeException displayError) {
        		exp.printStackTrace();
        		Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exp);
        	}
        }
    }
}
