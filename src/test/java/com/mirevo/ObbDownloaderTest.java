/*
 * Checks the expansion file downloader as the engine sees it. startAndNotify calls the private
 * startDownloaderService by reflection and then notifyDownloader, both on the game thread. The
 * progress the engine receives is read from the log.
 */
package com.mirevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicNativeInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderTest {
	/** Shared storage, where the expansion file lives. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.addExternalDir("sdcard");
	}

	/** Asks, as the engine does on the game thread, whether a download started, then for progress. */
	private static boolean startAndNotify(Game game) {
		// Slot 0 holds whether a download started. Slot 1 holds what notifyDownloader returned,
		// which must be true exactly when a downloader is set.
		final boolean[] started = new boolean[2];
		game.onGameThread(() -> {
			try {
				Method m = PhobicNativeInterface.class.getDeclaredMethod("startDownloaderService");
				m.setAccessible(true);
				started[0] = (Boolean) m.invoke(game.activity.nativeInterface);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			started[1] = game.activity.notifyDownloader();
		});
		assertEquals("a downloader is in place", game.activity.obbDownloader != null, started[1]);
		return started[0];
	}

	@Test
	public void missingFileIsRefusedByTheLicenceAndReportsNothing() {
		Game game = Game.start();
		// The downloader ships switched off.
		assertFalse(startAndNotify(game));
		game.activity.obbDownloader = new ObbDownloader();
		// With a downloader but no file, still no download starts, and progress reports 0 of 0.
		assertFalse(startAndNotify(game));
		game.waitFor("setOBBDownloadProgress(0, 0)");
		game.finish();
	}

	@Test
	public void presentFileNeedsNoDownloadAndCountsWhole() throws Exception {
		Game game = Game.start();
		AndroidActivity activity = game.activity;
		activity.obbDownloader = new ObbDownloader();
		// A 1234-byte main file in the OBB dir needs no download and counts as 1234 of 1234.
		File obb = new File(activity.getObbDir(), "main.1.com.mirevo.obb");
		try (FileOutputStream out = new FileOutputStream(obb)) {
			out.write(new byte[1234]);
		}
		assertFalse(startAndNotify(game));
		game.waitFor("setOBBDownloadProgress(1234, 1234)");
		game.finish();
		obb.delete(); // shared storage outlives the test
	}
}
