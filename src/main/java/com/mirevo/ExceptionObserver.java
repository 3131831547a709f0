package com.mirevo;

import com.mirevo.engine.AndroidActivity;

/**
 * Observers are held through weak references, so registrants must keep their own strong reference.
 */
public interface ExceptionObserver
{

	/**
	 * 
	 * @param activity
	 *            The current activity
	 * @param event
	 *            The name of the event
	 * @param message
	 *            The message of the exception
	 * @param e
	 *            The exception
	 */
    public void onException(AndroidActivity activity, String event, String message, Throwable e);
    
}
