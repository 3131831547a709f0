package com.mirevo;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Class to allow logging of information in a somewhat platform independent
 * manner. Use this rather than the platform specific solution. The log
 * automatically uses the correct naming scheme for Android and any other
 * platform that need such things.
 *
 */
public final class AppLog {
	
	/**
	 * While the tag keeps this default value, messages are buffered instead of being sent to the
	 * platform log.
	 */
	private static String tag = "com.mirevo.phobicapp";
	private static boolean enabled = true;
	private static final ArrayList buffer = new ArrayList(50);
	/**
	 * Holds the last 200 prefixed messages for dump(); the oldest is dropped first.
	 */
	private static final LinkedList history = new LinkedList();
	
	private static void record(String message)
	{
		synchronized(history)
		{
			while(history.size() >= 200)
			{
				history.poll();
			}
			history.add(message);
		}
	}
	
	public static String dump()
	{
		StringBuilder builder = new StringBuilder();
		
		LinkedList clone;
		synchronized(history)
		{
			// Copies under the lock so building the text does not block logging.
			clone = (LinkedList)history.clone();
		}
		
		int totalLength = 0;
		for(String next : (LinkedList<String>)clone)
		{
			// Each entry plus one newline, e.g. "I: a" and "W: bc" need 5 + 6 = 11 characters.
			totalLength += 1 + next.length();
		}
		
		builder.ensureCapacity(totalLength);
		for(String next : (LinkedList<String>)clone)
		{
			builder.append(next).append('\n');
		}

		return builder.toString();
	}
	
	/**
	 * Sets the log tag. Anything buffered before this is discarded.
	 * @param company
	 * @param identifier
	 */
	public static void setLogTag(String company, String identifier) {
		// Once set, messages go to the platform log. The buffered messages are discarded, not
		// replayed.
		AppLog.tag = "com." + company + "." + identifier;
		
		synchronized (buffer) {
			buffer.clear();
		}
	}
	
	/**
	 * Tells if logging is enabled.
	 * @return True if enabled, false otherwise
	 */
	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Turns the logging of information on or off. Warnings and errors are logged either way.
	 * @param enabled True to log information, false otherwise
	 */
	public static void setEnabled(boolean enabled) {
		AppLog.enabled = enabled;
	}
	
	/**
	 * Logs some information.
	 * On Android what gets logged is the object's toString method.
	 * @param msg What to log  
	 */
	public static void logInfo(Object msg) {
		// A null message is logged as "(null)".
		if (msg == null) {
			msg = "(null)";
		}
		
		record("I: " + msg.toString());
			
		if (tag.compareTo("com.mirevo.phobicapp") == 0) {
			synchronized(buffer) {
				buffer.add(msg.toString());
			}
		} else if (enabled) {
			Log.i(tag, msg.toString());
		}
	}
	
	/**
	 * Logs a warning.
	 * On Android what gets logged is the object's toString method.
	 * @param msg What to log  
	 */
	public static void logWarning(Object msg) {
		if (msg == null) {
			msg = "(null)";
		}
		
		record("W: " + msg.toString());
		
		if (tag.compareTo("com.mirevo.phobicapp") == 0) {
			synchronized(buffer) {
				buffer.add(msg.toString());
			}
		} else {
			Log.w(tag, msg.toString());
		}
	}
	
	/**
	 * Logs an error.
	 * On Android what gets logged is the object's toString method.
	 * @param msg What to log  
	 */
	public static void logError(Object msg) {
		if (msg == null) {
			msg = "(null)";
		}
		
		record("E: " + msg.toString());
		
		if (tag.compareTo("com.mirevo.phobicapp") == 0) {
			synchronized(buffer) {
				buffer.add(msg.toString());
			}
		} else {
			Log.e(tag, msg.toString());
		}
	}
}
