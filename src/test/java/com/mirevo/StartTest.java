package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirevo.engine.AndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchCreatesTheEngineOnTheSurfaceAndRunsFrames() {
		Game game = Game.start();
		AndroidActivity activity = game.activity;
		String changed = "surfaceChanged(480, 800, " + 2.54F * activity.getResources().getDisplayMetrics().densityDpi + ")\n";
		game.waitFor(changed);
		String log = game.log();

		// The app's tag and label are the publisher and short name; version from the manifest.
		assertTrue(log, log.startsWith("getNewApp(Mirevo, Mirevo, 1.0, 1, "));
		// The size reaches the engine once after the surface, wherever the deferred start and
		// resume replayed by surfaceCreated fall around it.
		assertEquals(log, log.indexOf(changed), log.lastIndexOf(changed));
		assertTrue(log, log.indexOf(changed) > log.indexOf("surfaceCreated()"));
		String[] order = { "surfaceCreated()", "start()", "appDidWake()", "update()", "drawFrame()" };
		int at = 0;
		for (String call : order) {
			at = log.indexOf(call, at);
			assertTrue(call + " in order in:\n" + log, at >= 0);
		}
		assertEquals(View.GONE, activity.prefView.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(ViewIds3.main_surface).getVisibility());
		game.finish();
		assertTrue(game.log().contains("stop()\ndestroy()"));
	}
}
