package com.mirevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	/**
	 * The crash server's address is the system property mirevo.crash.url.
	 */
	static final String URL_PROPERTY = "mirevo.crash.url";

	static String appId;
	/**
	 * Where CrashSender stores reports; null until register runs.
	 */
	static File reportsDir;

	/**
	 * The handler that was in place before the reporter; each crash is handed on to it.
	 */
	private final Thread.UncaughtExceptionHandler previous;
	private DebugInfoSource info;

	private CrashReporter(Thread.UncaughtExceptionHandler previous, DebugInfoSource info) {
		this.previous = previous;
		this.info = info;
	}

	/**
	 * Stored reports are offered in a dialog: send them, or discard them. Without stored reports
	 * the reporter is installed straight away with nothing to send.
	 */
	public static void register(Activity activity, String appId, DebugInfoSource info) {
		CrashReporter.appId = appId;
		reportsDir = new File(activity.getFilesDir(), "reports");
		if (storedReports().length > 0) {
			new AlertDialog.Builder(activity)
				.setTitle("Crash Data")
				.setMessage("The app crashed before. Send crash reports?")
				.setPositiveButton("Send", new ApplyClickListener(activity, info, true))
				.setNegativeButton("Discard", new ResetClickListener(activity, info, true))
				.show();
		} else
			install(activity, info, false);
	}

	static void submitReports(Context context, DebugInfoSource info, boolean send) {
		install(context, info, send);
	}

	static void discardReports(Context context) {
		for (File report : storedReports())
			report.delete();
	}

	/**
	 * Puts the reporter in place as the default handler once; installing again only hands it the
	 * newer debug information. When send is set, the stored reports go to the crash server on a
	 * thread of their own.
	 */
	static void install(Context context, DebugInfoSource info, boolean send) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof CrashReporter)
			((CrashReporter) current).info = info;
		else
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(current, info));
		if (send)
			new Thread(CrashReporter::sendReports).start();
	}

	/**
	 * Stores the exception as a report, unless it was stored already (as GameExceptionHandler and
	 * ShowExceptionTask store theirs), then hands it on; without an earlier handler it is printed.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (ex instanceof Exception && ex != CrashSender.lastStored)
			CrashSender.sendException((Exception) ex, info);
		if (previous != null)
			previous.uncaughtException(thread, ex);
		else
			ex.printStackTrace();
	}

	private static File[] storedReports() {
		File[] reports = reportsDir.listFiles();
		return reports == null ? new File[0] : reports;
	}

	/**
	 * Each report is posted to <url>/<app id> and deleted once the server answers 2xx; a report
	 * that fails stays for the next time.
	 */
	private static synchronized void sendReports() {
		final String url = System.getProperty(URL_PROPERTY, "http://localhost:8080/crashes");
		for (File report : storedReports()) {
			try {
				HttpPost post = new HttpPost(url + "/" + appId);
				post.setEntity(new StringEntity(Files.readString(report.toPath()),
					ContentType.TEXT_PLAIN.withCharset("UTF-8")));
				HttpResponse response = HttpClientFactory.getClient().execute(post);
				EntityUtils.consume(response.getEntity());
				int status = response.getStatusLine().getStatusCode();
				if (status >= 200 && status < 300)
					report.delete();
				else
					AppLog.logError("Crash server answered " + status);
			} catch (IOException e) {
				AppLog.logError("Couldn't send crash report: " + e);
			}
		}
	}
}
