/*
 * Drives the activity under Robolectric and checks, through the engine's call log, that lifecycle
 * changes, modal dialogs, failures, input, EGL rebuilds, the back key, rotation and storage
 * changes reach the engine in order. Most tests start a Game, take a mark (the log length measured
 * on the game thread) and poll with after until an expected call appears past it. They compare
 * with calls so that the number of frames drawn does not matter. touch and back build input the
 * way the platform delivers it, timed from the activity's first tick.
 */
package com.mirevo;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import java.nio.file.Files;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	/**
	 * Event times are built from this tick, and the engine receives them as seconds after it: T0 +
	 * 2500 ms arrives as 2.5.
	 */
	static final long T0 = AndroidActivity.mFirstTimeTick;

	/** Idles until the engine received text after mark; returns what it received after mark. */
	static String after(Game g, int mark, String text) {
		// Polls up to 2000 times and idles between tries. The returned text starts at mark and
		// runs past text to the end of the log, so a caller can add mark back to an index found in
		// it.
		for (int i = 0; i < 2000; i++, Game.idle())
			if (g.log().indexOf(text, mark) >= 0)
				return g.log().substring(mark);
		throw new AssertionError(text + " never came in:\n" + g.log().substring(mark));
	}

	/** Where the log stands between two game thread tasks, after all tasks posted so far. */
	static int mark(Game g) {
		// A one-slot array lets the lambda store the length. It is read right after onGameThread
		// returns, so the result is only meaningful if that call has run the task by then;
		// otherwise it would stay 0.
		int[] at = new int[1];
		g.onGameThread(() -> at[0] = g.log().length());
		return at[0];
	}

	/** The calls other than frames. */
	static String calls(String log) {
		// Strips every frame line, so assertions depend only on the order of the other calls and
		// not on how many frames ran between them.
		return log.replace("update()\n", "").replace("drawFrame()\n", "");
	}

	/** Pointer i of the event is at xy[2i], xy[2i+1]; ms after the first tick. */
	static MotionEvent touch(int action, long ms, float... xy) {
		// Pointer ids equal their index, so the first pair is pointer 0 and the second pointer 1;
		// integer division drops an odd trailing value.
		int n = xy.length / 2;
		PointerProperties[] p = new PointerProperties[n];
		PointerCoords[] c = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(p[i] = new PointerProperties()).id = i;
			(c[i] = new PointerCoords()).x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// Down time is fixed at T0 and event time is T0 + ms. Meta state, buttons, device, edge
		// flags, source and flags are 0, and both precisions are 1.
		return obtain(T0, T0 + ms, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A full back press, down then up, through the activity's own key dispatch.
	 */
	static void back(AndroidActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Losing focus, pausing, stopping, restarting and resuming must produce exactly appLostFocus,
	 * appDidSleep and appDidWake, with no other calls between them.
	 */
	@Test
	public void lifecycleReachesTheEngineInArrivalOrder() {
		Game game = Game.start();
		int mark = mark(game);
		game.controller.windowFocusChanged(false).pause().stop().restart().resume();
		String log = after(game, mark, "appDidWake()");
		assertEquals("appLostFocus()\nappDidSleep()\nappDidWake()\n", calls(log));
		// No frame may fall between sleep and wake, which the frame-stripped comparison above
		// cannot show.
		assertTrue(log, log.contains("appDidSleep()\nappDidWake()"));
		game.controller.windowFocusChanged(true);
		// Moves mark to where appBecameFocus landed, so the frame waited for next is one drawn
		// after focus came back.
		mark = after(game, mark, "appBecameFocus()").indexOf("appBecameFocus()") + mark;
		after(game, mark, "drawFrame()");
		game.finish();
		// Finishing ends the log with stop then destroy, and clears the activity's engine host.
		assertTrue(game.log().endsWith("stop()\ndestroy()\n"));
		assertNull(game.activity.engineHost);
	}

	@Test
	public void framesPauseWhileAModalDialogShows() {
		Game game = Game.start();
		// The listener is called directly with no dialog. From then on the log must stay empty
		// through 20 idles, with not even a frame.
		new ModalShowListener(game.activity).onShow(null);
		int mark = mark(game);
		for (int i = 0; i < 20; i++)
			Game.idle();
		assertEquals("", game.log().substring(mark));
		// Dismissing lets frames resume.
		new ModalDismissListener(game.activity).onDismiss(null);
		after(game, mark, "drawFrame()");
		game.finish();
	}

	@Test
	public void internalExceptionOnTheGameThreadShowsTheExceptionDialogUntilOkAndStopsTheGame()
			throws Exception {
		Game game = Game.start();
		String[] shown = new String[1];
		// Records event and message; the expected event name comes from the activity.
		ExceptionObserver observer = (a, event, message, e) -> shown[0] = event + ": " + message;
		game.activity.addExceptionObserver(observer);
		int mark = mark(game);
		game.activity.runOnGameThread(() -> {
			throw new InternalException("engine failed");
		});
		// Joins each game thread that belongs to this activity, so the failed thread has ended
		// before anything is checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof GameThread && ((GameThread) t).activity == game.activity)
				t.join();
		Game.idle();
		assertEquals("shownexception: engine failed", shown[0]);
		// The failure takes the engine down as leaving does: focus loss, sleep, stop, destroy.
		assertEquals("appLostFocus()\nappDidSleep()\nstop()\ndestroy()\n", calls(game.log().substring(mark)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must still be showing after 20 idles, because it waits for the user.
		for (int i = 0; i < 20; i++)
			Game.idle();
		assertTrue(dialog.isShowing());
		assertEquals("Mirevo has stopped because of an internal error.",
			((TextView) dialog.findViewById(ViewIds2.text)).getText().toString());
		// Exactly one crash report is written. It holds the exception message, a line starting
		// with Game created, and the engine log up to the failure, surfaceCreated included.
		File[] reports = CrashReporter.reportsDir.listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()));
		assertTrue(report, report.contains("engine failed") && report.contains("Game created: ")
			&& report.contains("surfaceCreated()\n"));
		// Only pressing OK finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.idle();
		assertTrue(game.activity.isFinishing());
		game.finish();
	}

	@Test
	public void touchKeysAndTheAccelerometerReachTheEngine() {
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accel);
		Game game = Game.start();
		View surface = game.activity.findViewById(ViewIds3.main_surface);
		int mark = mark(game);
		// A first finger down reports pointer 0. Its event time of 2500 ms after T0 reaches the
		// engine as 2.5 seconds.
		assertTrue(surface.dispatchTouchEvent(touch(ACTION_DOWN, 2500, 10, 20)));
		// The action carries the new pointer's index 1 in its index bits, and only that pointer is
		// reported as down.
		surface.dispatchTouchEvent(touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 2600, 10, 20, 30, 40));
		MotionEvent move = touch(ACTION_MOVE, 2700, 11, 21, 32, 42);
		PointerCoords[] now = { new PointerCoords(), new PointerCoords() };
		now[0].x = 12; now[0].y = 22; now[1].x = 32; now[1].y = 42;
		// addBatch makes the 2700 sample historical and (12,22),(32,42) the current sample at
		// 2800. The engine gets the history first and then the current sample, in time order.
		move.addBatch(T0 + 2800, now, 0);
		surface.dispatchTouchEvent(move);
		// A pointer-up for index 1 lifts only pointer 1; the plain up that follows lifts pointer
		// 0.
		surface.dispatchTouchEvent(touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 2900, 12, 22, 32, 42));
		surface.dispatchTouchEvent(touch(ACTION_UP, 3000, 12, 22));
		surface.dispatchTouchEvent(touch(ACTION_DOWN, 3100, 1, 2));
		surface.dispatchTouchEvent(touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 3200, 1, 2, 3, 4));
		// Cancel reports every pointer still down, each with the cancel's time.
		assertTrue(surface.dispatchTouchEvent(touch(ACTION_CANCEL, 3300, 1, 2, 3, 4)));
		// Key A, code 29, pressed at 3500 ms and lifted at 3750 ms, reaches the engine as
		// keyPress(29, 3.5) and keyLift(29, 3.75).
		assertTrue(surface.dispatchKeyEvent(new KeyEvent(T0, T0 + 3500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0)));
		surface.dispatchKeyEvent(new KeyEvent(T0, T0 + 3750, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0));
		// The surface does not consume back, so dispatch reports false.
		assertFalse(surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Readings are in m/s². Each is divided by standard gravity and negated: 9.80665 becomes
		// -1, -19.6133 becomes 2, and 4.903325 becomes -0.5.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
			.setValues(new float[] { 9.80665F, -19.6133F, 4.903325F }).build());
		assertEquals("touchDown(0, 10, 20, 2.5)\ntouchDown(1, 30, 40, 2.6)\n"
			+ "touchMove(0, 11, 21, 2.7)\ntouchMove(0, 12, 22, 2.8)\ntouchMove(1, 32, 42, 2.8)\n"
			+ "touchLift(1, 32, 42, 2.9)\ntouchLift(0, 12, 22, 3)\n"
			+ "touchDown(0, 1, 2, 3.1)\ntouchDown(1, 3, 4, 3.2)\ntouchCancel(0, 1, 2, 3.3)\ntouchCancel(1, 3, 4, 3.3)\n"
			+ "keyPress(29, 3.5)\nkeyLift(29, 3.75)\ndidAccel(-1, 2, -0.5)\n",
			calls(after(game, mark, "didAccel(")));
		game.finish();
	}

	@Test
	public void eglReleasedByTheHostIsBuiltAnewByTheNextInit() {
		Game game = Game.start();
		EngineHost host = game.activity.engineHost;
		EGL10 egl = (EGL10) EGLContext.getEGL();
		Object[] current = new Object[1];
		// Tearing EGL down and building it again on the game thread must leave a current context,
		// and frames must go on afterwards.
		game.onGameThread(() -> {
			host.releaseEgl();
			host.initEgl(false, false);
			current[0] = egl.eglGetCurrentContext();
		});
		assertNotEquals(EGL10.EGL_NO_CONTEXT, current[0]);
		after(game, mark(game), "drawFrame()");
		game.finish();
	}

	@Test
	public void backAsksTheEngineWhichDeclinesSoTheGameFinishes() {
		Game game = Game.start();
		AndroidActivity activity = game.activity;
		// The debug item shows the preferences view, which can take several loop turns.
		shadowOf(activity).clickMenuItem(ViewIds3.debug_button);
		for (int i = 0; i < 2000 && activity.prefView.getVisibility() != View.VISIBLE; i++)
			Game.idle();
		assertEquals(View.VISIBLE, activity.prefView.getVisibility());
		int mark = mark(game);
		// The first back only closes the preferences and asks the engine nothing.
		back(activity);
		assertEquals(View.GONE, activity.prefView.getVisibility());
		// The second back reaches the engine as backPressed(), and the engine's refusal finishes
		// the activity.
		back(activity);
		// The value is ignored; the call only waits until the game thread has handled what the
		// back posted.
		mark(game);
		assertTrue(activity.isFinishing());
		assertEquals("backPressed()\n", calls(game.log().substring(mark)));
		game.finish();
	}

	@Test
	public void lifecycleBeforeTheSurfaceIsReplayedAfterItInArrivalOrder() {
		// Stopped short of visible(). At this point the surface view refuses touch and key events.
		ActivityController<AndroidActivity> c =
			Robolectric.buildActivity(AndroidActivity.class).create().start().resume();
		View surface = c.get().findViewById(ViewIds3.main_surface);
		assertFalse(surface.dispatchTouchEvent(touch(ACTION_DOWN, 0, 1, 1)));
		assertFalse(surface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// Sleep and wake arrive before the surface exists and must be replayed after it, in
		// arrival order.
		c.pause().stop().restart().resume().visible();
		String log = "";
		// Polls until the log since the latest getNewApp holds at least two appDidWake and a
		// surfaceChanged. A split into fewer than 3 parts means fewer than two occurrences.
		for (int i = 0; i < 2000 && (log.split("appDidWake").length < 3 || !log.contains("surfaceChanged(")); i++, Game.idle())
			if (c.get().nativeInterface != null) {
				log = c.get().nativeInterface.getLogBuffer();
				log = calls(log.substring(log.lastIndexOf("getNewApp(")));
			}
		// The size comes once, before or among the replayed calls, which keep their order.
		assertEquals(log, 2, log.split("surfaceChanged\\(").length);
		// Drops the size line, wherever it fell, before checking the order of the rest.
		log = log.replaceAll("surfaceChanged\\(.*\n", "");
		assertEquals("start()\nappDidWake()\norientationChanged(0)\nappDidSleep()\nappDidWake()\n",
			log.substring(log.indexOf("start()")));
		c.pause().stop().destroy();
	}

	@Test
	public void rotationAndStorageChangesReachTheEngineOncePerChange() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Game game = Game.start();
		int mark = mark(game);
		shadowOf(game.activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Rotating to 90 degrees reaches the engine as orientationChanged(1).
		after(game, mark, "orientationChanged(1)");
		// Read-only gives (true, false), removed gives (false, false) and mounted gives (true,
		// true). The first flag is true for both mounted states; the second is true only for the
		// writable one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		after(game, mark, "externalStorageStateChanged(true, false)");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		after(game, mark, "externalStorageStateChanged(false, false)");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		after(game, mark, "externalStorageStateChanged(true, true)");
		after(game, mark(game), "drawFrame()");
		assertEquals("orientationChanged(1)\nexternalStorageStateChanged(true, false)\n"
			+ "externalStorageStateChanged(false, false)\nexternalStorageStateChanged(true, true)\n",
			calls(game.log().substring(mark)));
		// Counts occurrences by split. The initial orientationChanged(0 must appear exactly once,
		// so rotating never sent it again.
		assertEquals(1, game.log().split("orientationChanged\\(0").length - 1);
		game.finish();
	}
}
