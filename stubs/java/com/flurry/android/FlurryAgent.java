// Stands in for the Flurry analytics SDK.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * No analytics server can be reached, so what would be sent (session starts and ends, events,
 * errors) goes to the platform log under the tag "FlurryAgent".
 */
public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end");
	}

	/**
	 * The stand-in catches nothing; the app's own handler reports uncaught exceptions.
	 */
	public static void setCaptureUncaughtExceptions(boolean capture)
	{
	}

	/**
	 * The stand-in logs only what would be sent, whatever this says.
	 */
	public static void setLogEnabled(boolean enabled)
	{
	}

	public static void logEvent(String eventName)
	{
		logEvent(eventName, null, false);
	}

	public static void logEvent(String eventName, boolean timed)
	{
		logEvent(eventName, null, timed);
	}

	public static void logEvent(String eventName, Map<String, String> params)
	{
		logEvent(eventName, params, false);
	}

	public static void logEvent(String eventName, Map<String, String> params, boolean timed)
	{
		Log.i(TAG, "event " + eventName + (params != null ? " " + params : "") + (timed ? " timed" : ""));
	}

	public static void onError(String errorId, String message, Throwable exception)
	{
		Log.i(TAG, "error " + errorId + ": " + message + " " + exception);
	}
}
