package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public class ExceptionReporter implements Runnable {
	final AndroidActivity activity;
	final Exception e;
	
	public ExceptionReporter(final AndroidActivity act, final Exception e_)  {
		activity = act; 
		e = e_;
	}

	/**
	 * activity.nativeInterface must be non-null when this runs, or it throws NullPointerException.
	 */
	public void run() {
	    activity.nativeInterface.reportException(e);
	}
}
