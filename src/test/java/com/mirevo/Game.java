package com.mirevo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicNativeInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts AndroidActivity as Android does and reads what the engine stand-in received. The engine's
 * log is one per process, so each game reads only what was logged since its app was created.
 */
public final class Game {
	public final ActivityController<AndroidActivity> controller;
	public final AndroidActivity activity;
	private PhobicNativeInterface engine;
	private int logStart;

	private Game() {
		controller = Robolectric.buildActivity(AndroidActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
	}

	/** Starts the game and waits for its first frame. */
	public static Game start() {
		Game game = new Game();
		game.waitFor("drawFrame()");
		return game;
	}

	/** What the engine received since this game created its app (getNewApp). */
	public String log() {
		if (engine == null) {
			engine = activity.nativeInterface;
			if (engine == null)
				return "";
			logStart = engine.getLogBuffer().lastIndexOf("getNewApp(");
		}
		return engine.getLogBuffer().substring(logStart);
	}

	/** Idles the UI thread until the engine received text, and returns the log from there. */
	public String waitFor(String text) {
		for (int i = 0; i < 2000; i++) {
			String log = log();
			int at = log.indexOf(text);
			if (at >= 0)
				return log.substring(at);
			idle();
		}
		throw new AssertionError("engine never received " + text + " in:\n" + log());
	}

	/** Runs r on the game thread, as the engine's own calls run, and waits for it. */
	public void onGameThread(Runnable r) {
		activity.runOnGameThread(r);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
		}
	}

	/** Pauses, stops and destroys the activity, which joins the game thread. */
	public void finish() {
		controller.pause().stop().destroy();
	}
}
