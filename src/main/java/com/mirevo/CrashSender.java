package com.mirevo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class CrashSender {
	/**
	 * The exception stored last, so that the reporter does not store it again when it arrives as
	 * an uncaught exception.
	 */
	static volatile Exception lastStored;

	/**
	 * Stores a report (stack trace, then the debug information) in the registered reports folder;
	 * it is sent the next time the reporter registers. Does nothing while no reporter is registered.
	 */
	public static void sendException(Exception ex, DebugInfoSource info) {
		final File dir = CrashReporter.reportsDir;
		if (dir == null)
			return;
		lastStored = ex;
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		trace.append('\n').append(info.getReport());
		try {
			dir.mkdirs();
			Files.writeString(new File(dir, UUID.randomUUID() + ".txt").toPath(), trace.toString(),
				StandardCharsets.UTF_8);
		} catch (IOException e) {
			AppLog.logError("Couldn't store crash report: " + e);
		}
	}
}
