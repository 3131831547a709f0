// Stands in for the device's launcher: starts AndroidActivity as Android does and prints what the engine received.
package com.mirevo.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirevo.engine.AndroidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void start() throws Exception {
		AndroidActivity activity = Robolectric.buildActivity(AndroidActivity.class)
			.setup().windowFocusChanged(true).get();
		String log = "";
		// The frame loop hops through the UI thread every frame, so the main looper is idled
		// until a few frames were drawn.
		for (int i = 0; i < 1000 && log.split("drawFrame", -1).length <= 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
			if (activity.nativeInterface != null)
				log = activity.nativeInterface.getLogBuffer();
		}
		System.out.print(log);
	}
}
