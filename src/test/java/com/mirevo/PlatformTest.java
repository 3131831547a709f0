/*
 * Tests the platform services the engine reaches through PhobicNativeInterface and EngineHost:
 * assets, device facts, orientation, screen-on, web pages, sharing, saved state, activity results
 * and logging. Each test uses a Game started with the test instance and finished after the test.
 * engine runs a callable on the game thread and hands back its result or its exception. call uses
 * engine to invoke a private interface method by name, then waits one more game thread turn so
 * that work the method posted has also run.
 */
package com.mirevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicBrowser;
import com.mirevo.engine.PhobicNativeInterface;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private final Game game = Game.start();
	private final AndroidActivity activity = game.activity;

	@After
	public void finish() {
		game.finish();
	}

	/** Runs c on the game thread, as the engine's calls run; returns its result or its exception. */
	private Object engine(Callable<Object> c) throws Exception {
		FutureTask<Object> f = new FutureTask<>(c);
		activity.postToGameThread(f);
		// Idles up to 2000 times and then once more; the 9 s timeout on get bounds a task that
		// never finishes.
		for (int i = 0; i < 2000 && !f.isDone(); i++)
			Game.idle();
		Game.idle();
		try {
			return f.get(9, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// The cause is returned rather than thrown, so a test can assert on the exception
			// type.
			return e.getCause();
		}
	}

	/** Calls PhobicNativeInterface's private method name as the engine does through JNI. */
	private Object call(String name, Object... args) throws Exception {
		Object r = engine(() -> {
			// Only the first declared method with that name is called. If there is none, the
			// NoSuchMethodException comes back as the result.
			for (Method m : PhobicNativeInterface.class.getDeclaredMethods())
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					return m.invoke(activity.nativeInterface, args);
				}
			throw new NoSuchMethodException(name);
		});
		engine(() -> null); // what it posted to the game thread has run
		return r;
	}

	@Test
	public void assetsResolveDotsAndAnyToAnExtensionThatExistsAndRememberIt() throws Exception {
		EngineHost host = activity.engineHost;
		assertEquals("jpg", engine(() -> {
			// t/../t/./a.any resolves to t/a.any. The any extension is replaced by one that
			// exists, here jpg, and the first read of that asset gives the text jpg.
			InputStream in = host.openAsset("t/../t/./a.any");
			byte[] b = new byte[8];
			return new String(b, 0, in.read(b));
		}));
		// ./t/s.any resolves to an asset whose descriptor reports 3 bytes.
		assertEquals(3L, engine(() -> host.openAssetFd("./t/s.any").getLength()));
		assertEquals(true, engine(() -> host.assetExists("t/x/../a.any")));
		assertEquals(false, engine(() -> host.assetExists("t/b.any")));
		// The cache records each name tried: png was missing, jpg was found, and the any name
		// itself is marked as existing.
		Field f = EngineHost.class.getDeclaredField("existenceCache");
		f.setAccessible(true);
		Map cache = (Map) f.get(host);
		assertEquals(false, cache.get("t/a.png"));
		assertEquals(true, cache.get("t/a.jpg"));
		assertEquals(true, cache.get("t/a.any"));
		// A name with no existing extension fails to open with an IOException.
		assertTrue(engine(() -> host.openAsset("t/b.any")) instanceof java.io.IOException);
	}

	@Test
	public void deviceAndAppFacts() throws Exception {
		// Device, manufacturer and model come back with their spaces removed, so my dev becomes
		// mydev.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		ShadowBuild.setDevice("my dev");
		ShadowBuild.setManufacturer("Big Co");
		ShadowBuild.setModel("X 1");
		assertEquals(activity.getFilesDir().toString(), call("docsDir"));
		assertEquals(activity.getExternalFilesDir(null).toString(), call("externalStorageDir"));
		assertEquals("com.mirevo", call("getPackageName"));
		assertEquals("1.0", call("getPackageVersion"));
		assertEquals("a1b2", call("getAndroidSerial"));
		assertEquals("mydev", call("getAndroidDevice"));
		assertEquals("BigCo", call("getAndroidManufacturer"));
		assertEquals("X1", call("getAndroidModel"));
		// The API level comes back as a string.
		assertEquals("35", call("getAndroidAPILevel"));
		assertEquals("normal", activity.getScreenSizeName());
		assertSame(activity, call("getContext"));
		assertEquals(true, call("hasConnection"));
		assertEquals(false, call("isRoaming"));
		((ConnectivityManager) activity.getSystemService("connectivity")).getActiveNetworkInfo().setRoaming(true);
		// Setting roaming on the active network info makes the next answer true.
		assertEquals(true, call("isRoaming"));
	}

	@Test
	public void screenOrientationFamiliesKeepScreenOnPreferencesAndFinish() throws Exception {
		// Each row holds the requested orientation before the call, the argument to
		// setScreenOrientation, and the requested orientation expected after it.
		int[][] steps = { { 6, -1, 8 }, { 8, 1, 0 }, { 0, 0, 6 }, { 1, -1, 9 }, { 9, 0, 7 }, { 7, 1, 1 },
			{ 4, 1, 4 }, { 6, 2, 6 } };
		for (int[] s : steps) {
			activity.setRequestedOrientation(s[0]);
			call("setScreenOrientation", s[1]);
			assertEquals(s[2], activity.getRequestedOrientation());
		}
		int on = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// idleTimer(false) keeps the screen on, and idleTimer(true) clears that flag.
		call("idleTimer", false);
		assertEquals(on, activity.getWindow().getAttributes().flags & on);
		call("idleTimer", true);
		assertEquals(0, activity.getWindow().getAttributes().flags & on);
		call("showPreferences");
		assertEquals(android.view.View.VISIBLE, activity.prefView.getVisibility());
		call("finish");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webAndSharing() throws Exception {
		call("showMoreGames");
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhobicBrowser.class.getName(), more.getComponent().getClassName());
		assertEquals("http://localhost/", more.getStringExtra("url"));
		PhobicBrowser browser = Robolectric.buildActivity(PhobicBrowser.class, more).setup().get();
		WebView web = browser.findViewById(MainViewIds.webview);
		assertEquals("http://localhost/", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://localhost/a");
		shadowOf(web).pushEntryToHistory("http://localhost/b");
		// With history present, back goes back one page and is consumed.
		assertTrue(browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());

		call("showWebsite", "http://localhost/w");
		more = shadowOf(activity).getNextStartedActivity();
		// showWebsite opens the same in-app browser, while openWebsite hands the URL to a viewer
		// with ACTION_VIEW.
		assertEquals(browser.getComponentName(), more.getComponent());
		assertEquals("http://localhost/w", more.getStringExtra("url"));
		call("openWebsite", "http://localhost/o");
		Intent out = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://localhost/o", out.getDataString());

		call("shareText", "Share", "Subj", "Body", "<b>Body</b>");
		// Sharing starts a chooser for a result, titled with the first argument. The wrapped plain
		// text send intent carries the subject, the text and the HTML.
		ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7600432, r.requestCode);
		assertEquals("Share", r.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Subj", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("<b>Body</b>", send.getStringExtra(Intent.EXTRA_HTML_TEXT));
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void engineStateIsSavedAsNativeBundleAndHandedBackOnRestore() {
		Bundle out = new Bundle();
		game.controller.saveInstanceState(out);
		assertTrue(game.log().contains("nativeSaveInstanceState(Bundle["));
		// The engine's state sits under nativeBundle and is handed back to the engine as it was
		// restored; a bundle without it gives null.
		out.getBundle("nativeBundle").putString("k", "v");
		game.controller.restoreInstanceState(out);
		game.waitFor("nativeRestoreInstanceState(Bundle[{k=v}])");
		game.controller.restoreInstanceState(new Bundle());
		game.waitFor("nativeRestoreInstanceState(null)");
	}

	@Test
	public void resultsGoToTheFirstListenerThatTakesThemAndWaitForLateOnes() {
		List<String> got = new ArrayList<>();
		// ArrayList.add always returns true, so takes consumes only request 1, while late and
		// later consume every result they get.
		ActivityResultListener takes = (a, req, res, data) -> got.add("takes " + req) && req == 1;
		ActivityResultListener late = (a, req, res, data) -> got.add("late " + req);
		activity.addActivityResultListener(takes);
		activity.addActivityResultListener(takes);
		// takes is registered twice but runs once per result, and request 1 is consumed by it.
		activity.onActivityResult(1, 0, null);
		activity.onActivityResult(2, 0, new Intent("x"));
		// Request 2 was declined, so it waits and goes to late as soon as late is added. later
		// arrives after late has consumed it and gets nothing.
		activity.addActivityResultListener(late);
		ActivityResultListener later = (a, req, res, data) -> got.add("later " + req);
		activity.addActivityResultListener(later);
		assertEquals("[takes 1, takes 2, late 2]", got.toString());
		assertNotNull(takes);
	}

	@Test
	public void debugEnabledTurnsInfoLoggingOffAndOn() throws Exception {
		call("debugEnabled", false);
		// With debug off, info lines skip logcat but still enter the dump.
		int before = ShadowLog.getLogsForTag("com.Mirevo.Mirevo").size();
		AppLog.logInfo("quiet");
		assertEquals(before, ShadowLog.getLogsForTag("com.Mirevo.Mirevo").size());
		assertTrue(AppLog.dump().endsWith("I: quiet\n"));
		assertFalse(activity.isLoggingEnabled());
		call("debugEnabled", true);
		AppLog.logInfo("loud");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.Mirevo.Mirevo");
		assertEquals("loud", logs.get(logs.size() - 1).msg);
		assertTrue(activity.isLoggingEnabled());
	}

	@Test
	public void logsAndHelpers() throws Exception {
		AppLog.logWarning(null);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.Mirevo.Mirevo");
		// A null message is logged as (null).
		assertEquals("(null)", logs.get(logs.size() - 1).msg);
		for (int i = 0; i < 200; i++)
			AppLog.logError("e" + i);
		String dump = AppLog.dump();
		// Exactly the 200 errors remain, oldest first, so nothing logged before them is left in
		// the dump.
		assertEquals(200, dump.split("\n").length);
		assertTrue(dump.startsWith("E: e0\n") && dump.endsWith("E: e199\n"));
		// SHA-1 of abc, as lowercase hex.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ShaJsonUtils.sha1("abc"));
		Map m = ShaJsonUtils.parseJsonToMap("{\"a\":\"b\",\"n\":1}");
		assertEquals("b", m.get("a"));
		// Numbers come back as strings, and empty input gives an empty map.
		assertEquals("1", m.get("n"));
		assertTrue(ShaJsonUtils.parseJsonToMap("").isEmpty());
		SettingsStore store = new SettingsStore();
		assertSame(store, ObjectFactory.create(store, "f").settings);
	}
}
