package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;

import com.mirevo.device.CrashServer;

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
		game.controller.pause().resume();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int stored() {
		String[] reports = CrashReporter.reportsDir.list();
		return reports == null ? 0 : reports.length;
	}

	@Test
	public void shownExceptionIsOfferedOnTheNextResumeAndSent() throws Exception {
		CrashServer server = new CrashServer();
		System.setProperty("mirevo.crash.url", server.start());
		Game game = Game.start();
		AlertDialog offer = crashAndResume(game, "boom");
		assertEquals(1, stored());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
	public void noneTurnsReportingOffAndDiscardRemovesReports() {
		Game game = Game.start();
		// A release build's id is "NONE": nothing is recorded, stored reports are not offered.
		ApplicationInfo app = game.activity.getApplicationInfo();
		app.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		AlertDialog shown = crashAndResume(game, "release");
		assertEquals(0, stored());
		CrashSender.sendException(new Exception("stored"), game.activity.debugInfoSource);
		game.controller.pause().resume();
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

		app.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		game.controller.pause().resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Game.idle();
		assertEquals(0, stored());
		game.finish();
	}
}
