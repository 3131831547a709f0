/*
 * Tests crash reporting. A shown or uncaught exception is stored as a report file in
 * CrashReporter.reportsDir, holding the stack trace followed by the Java log and the engine's log.
 * Stored reports are offered in a dialog on the next resume or start. Accepting sends them to the
 * URL in the mirevo.crash.url property, and declining deletes them. In a non-debuggable build
 * nothing is stored or offered. The first test runs a local CrashServer and checks what it
 * received.
 */
package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.mirevo.device.CrashServer;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {
	/** Shows ex in the exception dialog, then resumes the activity: the next registration. */
	private static AlertDialog crashAndResume(Game game, String message) {
		game.activity.showException(new Exception(message));
		Game.idle();
		// Stored reports are offered on resume, so the latest dialog after this is the offer.
		game.controller.pause().resume();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int stored() {
		// list gives null when the directory does not exist, which counts as no reports.
		String[] reports = CrashReporter.reportsDir.list();
		return reports == null ? 0 : reports.length;
	}

	@Test
	public void shownExceptionIsOfferedOnTheNextResumeAndSent() throws Exception {
		CrashServer server = new CrashServer();
		// Set before the game starts so the report is posted to the local server.
		System.setProperty("mirevo.crash.url", server.start());
		Game game = Game.start();
		AlertDialog offer = crashAndResume(game, "boom");
		assertEquals(1, stored());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Sending takes place off the UI thread; idles until the stored report is gone or 5000
		// rounds pass.
		for (int i = 0; i < 5000 && stored() > 0; i++)
			Game.idle();
		assertEquals(0, stored());
		assertEquals(1, server.received.size());
		String report = server.received.get(0);
		// The stack trace, then the Java log and the engine's log.
		assertTrue(report, report.startsWith("java.lang.Exception: boom\n"));
		assertTrue(report, report.contains("I: Game created: " + game.activity.nativeInterface + "\n"));
		assertTrue(report, report.contains("surfaceCreated()\n"));
		game.finish();
		server.stop();
	}

	@Test
	public void uncaughtExceptionOnTheUiThreadIsStoredOnceAndOfferedAtTheNextStart() throws Exception {
		Game game = Game.start();
		View surface = game.activity.findViewById(ViewIds3.main_surface);
		surface.setOnClickListener(v -> {
			throw new IllegalStateException("click");
		});
		try {
			surface.performClick();
			// performClick must pass the listener's exception on to the test.
			fail();
		} catch (IllegalStateException e) {
			// The device's runtime hands what ends the UI thread to the default handler.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
		assertEquals(1, stored());
		// The single stored report counted above.
		String report = new String(Files.readAllBytes(CrashReporter.reportsDir.listFiles()[0].toPath()));
		assertTrue(report, report.startsWith("java.lang.IllegalStateException: click\n")
			&& report.contains("I: Game created: ") && report.contains("surfaceCreated()\n"));
		game.finish();

		Game next = Game.start();
		// The next start offers the stored report in a dialog titled Crash Data.
		assertEquals("Crash Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		next.finish();
	}

	@Test
	public void noneTurnsReportingOffAndDiscardRemovesReports() {
		Game game = Game.start();
		// A release build's id is "NONE": nothing is recorded, stored reports are not offered.
		ApplicationInfo app = game.activity.getApplicationInfo();
		// Clearing FLAG_DEBUGGABLE makes the build count as a release build.
		app.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		AlertDialog shown = crashAndResume(game, "release");
		assertEquals(0, stored());
		// Storing a report directly shows that, with reporting off, a resume still does not offer
		// it.
		CrashSender.sendException(new Exception("stored"), game.activity.debugInfoSource);
		game.controller.pause().resume();
		// No new dialog has appeared since the exception dialog.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

		app.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// With the flag back, the resume offers the stored report, and its negative button
		// discards it.
		game.controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertEquals(0, stored());
		game.finish();
	}
}
