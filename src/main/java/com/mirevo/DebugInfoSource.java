package com.mirevo;

/**
 * Supplies the debug information attached to each crash report.
 */
public abstract class DebugInfoSource {
	public abstract String getReport();

	public abstract Boolean isLoggingEnabled();
}
