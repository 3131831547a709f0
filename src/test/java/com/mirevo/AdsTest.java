/*
 * Robolectric tests that drive the engine's native-interface hooks on the game thread and check
 * the analytics, ad, billing and third-party library services those hooks return. The call helper
 * invokes a PhobicNativeInterface method by name and argument count and hands back its result, or
 * the exception it threw, so refusals can be asserted like results. The Flurry and MoPub checks
 * compare what those services wrote under their log tags. The MoPub tests also read
 * PhobicMoPubManagerImpl's internal state through its static accessors to check backoff counts,
 * load times and banner state. Each test starts a Game and finishes it, which destroys the
 * activity.
 */
package com.mirevo;

import static com.mirevo.engine.mopub.PhobicMoPubManagerImpl.*;
import static android.view.Gravity.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.PhobicGoogleIAPManager;
import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** Calls an engine hook on the game thread, as the engine does; returns its result or what it threw. */
	static Object call(Game g, String name, Object... args) {
		// A one-slot array carries the result out of the lambda, because a local captured by a
		// lambda must be effectively final.
		Object[] out = new Object[1];
		g.onGameThread(() -> {
			// Matching uses only the name and the argument count, so every overload with that
			// arity is invoked in turn and the last one's result is kept.
			for (Method m : PhobicNativeInterface.class.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) try {
					m.setAccessible(true);
					out[0] = m.invoke(g.activity.nativeInterface, args);
				} catch (InvocationTargetException e) {
					// The hook's own exception is returned, not rethrown, so a test can check it
					// with assertRefused.
					out[0] = e.getCause();
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
		});
		// Stays null when no method matched or the matched hook returns void.
		return out[0];
	}

	static void assertRefused(String message, Object thrown) {
		// Passes only for an InternalException whose message matches exactly; the thrown value's
		// text becomes the failure message.
		assertTrue("" + thrown, thrown instanceof InternalException);
		assertEquals(message, ((Throwable) thrown).getMessage());
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		// getDeclaredField looks only at c itself, so c must be the class that declares the field,
		// not a subclass of it.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void librariesNotLinkedAnswerInternalException() {
		Game g = Game.start();
		// Each row holds the hook name, the library's display name, then the hook's arguments; for
		// example {"tapjoy", "Tapjoy", "app", "pub"} calls tapjoy("app", "pub") and expects
		// "Tapjoy Library not linked".
		Object[][] calls = { { "facebook", "Facebook", true, false }, { "amazonObserver", "Amazon" },
			{ "urbanAirship", "Urban Airship" }, { "tapjoy", "Tapjoy", "app", "pub" },
			{ "googleAnalytics", "Google Analytics", "id" }, { "googleGames", "Google Games" } };
		for (Object[] c : calls)
			assertRefused(c[1] + " Library not linked", call(g, (String) c[0], Arrays.copyOfRange(c, 2, c.length)));
		// facebookValid answers false rather than throwing when the library is absent.
		assertEquals(false, call(g, "facebookValid"));
		g.finish();
	}

	/** What the analytics or ad stand-in was told, under its log tag. */
	static String told(String tag) {
		// Joins each log entry's message under the tag into one bracketed, comma-separated list,
		// so a whole sequence of calls is checked with one string.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList()).toString();
	}

	@Test
	public void flurrySessionsEventsAndShownExceptions() {
		Game g = Game.start();
		// The argument given to the flurry hook shows up below as the param of the
		// StartAndroidSession event.
		PhobicFlurryManager f = (PhobicFlurryManager) call(g, "flurry", "level1");
		g.onGameThread(f::startSession);
		g.onGameThread(() -> f.logEvent("buy", Collections.singletonMap("item", "sword"), true));
		// Called from the test thread; Game.idle then lets the dialog and the logged events settle
		// before the log is read.
		g.activity.showException(new InternalException("boom"));
		Game.idle();
		// The session start and two startup events come before the test's own timed event, and the
		// shown exception is logged both as an event and as an error.
		assertEquals("[session start mirevo-dev, event StartAndroidSession {param=level1}, "
			+ "event AndroidScreenSize {param=normal}, event buy {item=sword} timed, event shownexception {param=boom}, "
			+ "error shownexception: boom com.mirevo.engine.InternalException: boom]", told("FlurryAgent"));
		g.finish();
	}

	@Test
	public void chartboostFollowsTheActivity() throws Exception {
		Game g = Game.start();
		// layerHost is declared on AndroidActivity and layer on ChartBoostLayerHost, hence the
		// explicit declaring classes passed to field.
		Object host = field(g.activity, AndroidActivity.class, "layerHost");
		Object layer = field(host, ChartBoostLayerHost.class, "layer");
		// onCreate joined the shared instance, which start, stop and destroy then use.
		assertSame(Chartboost.sharedChartboost(), field(layer, layer.getClass(), "chartboost"));
		// A full pause, stop, start and resume cycle; the test passes as long as none of these
		// calls throws.
		g.controller.pause().stop().start().resume();
		g.finish();
	}

	@Test
	public void billingConnectionAndResultsReachTheEngine() {
		Game g = Game.start();
		PhobicGoogleIAPManager iap = (PhobicGoogleIAPManager) call(g, "googleIAP");
		// Robolectric only connects a bindService call to a service registered here; the Binder
		// takes the place of the store's billing service.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", "Billing"), new Binder());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		g.onGameThread(() -> g.activity.bindService(bind, iap, Context.BIND_AUTO_CREATE));
		// The prefix stops at the object's identity hash, which differs from run to run.
		g.waitFor("connected(com.android.vending.billing.IInAppBillingService$Unpaid@");
		assertNotNull(PhobicGoogleIAPManager.getService(iap));
		g.activity.unbindService(iap);
		g.waitFor("disconnected()");
		assertNull(PhobicGoogleIAPManager.getService(iap));
		// Request code 1001 with result -1, which is RESULT_OK, must reach the engine even though
		// the intent has no extras.
		g.activity.onActivityResult(1001, -1, new Intent());
		g.waitFor("nonActivityResult(1001, -1, Intent {  })");
		g.finish();
	}

	/** Turns the device's network off: the ad stand-ins' fetches fail. */
	static void offline(Game g) {
		ConnectivityManager net = (ConnectivityManager) g.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(net).setActiveNetworkInfo(null);
	}

	@Test
	public void mopubInterstitialLoadsShowsAndClosesThroughTheEngine() throws Exception {
		Game g = Game.start();
		PhobicMoPubManagerImpl m = (PhobicMoPubManagerImpl) call(g, "mopub");
		// "interstitial" is unit "interstitial-dev"; an empty publisher or zone is the app's own.
		g.onGameThread(() -> m.loadInterstitial("interstitial", "", "", "k", "v"));
		// An empty publisher and zone are replaced by the app's own, as the told check further
		// down shows.
		g.waitFor("interstitialLoaded(interstitial)");
		assertTrue(m.isReady("interstitial"));
		// A ready ad is announced again without a new fetch.
		g.onGameThread(() -> m.loadInterstitial("interstitial", "", "", "k", "v"));
		// Idles up to 2000 times until a second interstitialLoaded appears; splitting the log on
		// it then gives three pieces.
		for (int i = 0; i < 2000 && g.log().split("interstitialLoaded").length < 3; i++)
			Game.idle();
		assertEquals(3, g.log().split("interstitialLoaded").length);
		boolean[] shown = new boolean[1];
		// Runs on the game thread, so the boolean result comes back through a one-slot array.
		g.onGameThread(() -> shown[0] = m.showInterstitial("interstitial"));
		assertTrue(shown[0]);
		Game.idle();
		// The interstitial appears as an alert dialog whose positive button reads Close.
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		assertEquals("Close", ad.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Closing reports the ad unloaded first, then closed, on consecutive log lines.
		g.waitFor("interstitialUnloaded(interstitial)\ninterstitialClosed()");
		assertFalse(m.isReady("interstitial"));
		// Only one load reached MoPub, because the second loadInterstitial found the ad ready; its
		// keywords are the app's publisher and zone, the k:v pair and testing:1.
		assertEquals("[load interstitial-dev publisher:Mirevo,zone:Mirevo,k:v,testing:1]", told("MoPub"));
		// An ad name with no unit fails at once.
		g.onGameThread(() -> m.loadInterstitial("nameless", "", "", "", ""));
		g.waitFor("interstitialFailed(nameless)");

		// Leaving the game destroys the ads.
		g.finish();
		Game.idle();
		// After finish the manager holds no ads.
		assertTrue(getAds(m).isEmpty());
	}

	@Test
	public void mopubInterstitialFailsOfflineWithBackoff() throws Exception {
		Game g = Game.start();
		// Going offline before the first load makes every fetch fail.
		offline(g);
		PhobicMoPubManagerImpl m = (PhobicMoPubManagerImpl) call(g, "mopub");
		g.onGameThread(() -> m.loadInterstitial("interstitial", "", "", "k", "v"));
		g.waitFor("interstitialFailed(interstitial)");
		// Each failed load waits 5 s, then twice as long after each further failure.
		m.addKeyword("age", "9");
		// Two rounds, waiting 5000 and then 10000 ms; the failure count so far equals wait / 5000,
		// so 1 and then 2.
		for (long wait = 5000; wait <= 10000; wait *= 2) {
			g.onGameThread(() -> m.loadInterstitial("interstitial", "p", "z", "", ""));
			// Finds the pending delayed load among the live threads; findAny assumes only one
			// DelayedUiTask is alive.
			DelayedUiTask t = (DelayedUiTask) Thread.getAllStackTraces().keySet().stream()
				.filter(DelayedUiTask.class::isInstance).findAny().get();
			assertEquals(wait, t.delayMillis);
			assertEquals(Long.valueOf(wait / 5000), getFailureCounts(m).get("interstitial"));
			// Interrupting ends the wait early, and joining plus idling lets the delayed load run
			// and fail before the next round; the told log below shows both delayed loads ran.
			t.interrupt();
			t.join();
			Game.idle();
		}
		// Once the backoff has passed since the last load, it loads at once.
		getLastLoadTimes(m).put("interstitial", 0L);
		m.removeKeyword("age");
		g.onGameThread(() -> m.loadInterstitial("interstitial", "p", "z", "", ""));
		// Fourth failure: the first load, the two delayed loads and this immediate one.
		assertEquals(Long.valueOf(4), getFailureCounts(m).get("interstitial"));
		// age:9 appears only on the two delayed loads, because it was removed before the last one.
		assertEquals("[load interstitial-dev publisher:Mirevo,zone:Mirevo,k:v,testing:1, "
			+ "load interstitial-dev publisher:p,zone:z,testing:1,age:9, load interstitial-dev publisher:p,zone:z,testing:1,age:9, "
			+ "load interstitial-dev publisher:p,zone:z,testing:1]", told("MoPub"));
		assertFalse(m.isReady("interstitial"));
		// Starts as true so the assertion proves showInterstitial returned false.
		boolean[] shown = { true };
		g.onGameThread(() -> shown[0] = m.showInterstitial("interstitial"));
		assertFalse(shown[0]);
		// A load reported for an ad that is not ready counts as not available and ends the backoff.
		InterstitialAd ad = getAds(m).get("interstitial-dev");
		// Calls the listener directly, as if the SDK had reported a load.
		ad.getListener().onInterstitialLoaded(ad);
		g.waitFor("interstitialNotAvailable(interstitial)");
		assertTrue(getFailureCounts(m).isEmpty());
		g.finish();
	}

	@Test
	public void mopubBannerShowsAtItsPlaceOnceLoadedHidesAndRefreshes() {
		Game g = Game.start();
		PhobicMoPubManagerImpl m = (PhobicMoPubManagerImpl) call(g, "mopub");
		// Idling lets the manager add the banner to the main view before it is read.
		Game.idle();
		MoPubView banner = getBanner(m);
		assertSame(g.activity.findViewById(ViewIds3.main_view), banner.getParent());
		assertEquals(View.INVISIBLE, banner.getVisibility());
		// Shown while no ad has loaded, it loads one.
		g.onGameThread(() -> m.showBanner("down"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(isBannerVisible(m));
		// Each direction maps to the gravity at the same index; the match is case-sensitive, so
		// "Up" falls through to CENTER.
		String[] dirs = { "up", "down", "left", "right", "bottomleft", "bottomright", "topleft", "topright", "Up" };
		int[] gravity = { CENTER_HORIZONTAL | TOP, CENTER_HORIZONTAL | BOTTOM, LEFT | CENTER_VERTICAL,
			RIGHT | CENTER_VERTICAL, BOTTOM | LEFT, RIGHT | BOTTOM, LEFT | TOP, RIGHT | TOP, CENTER };
		for (int i = 0; i < dirs.length; i++) {
			m.showBanner(dirs[i]);
			assertEquals(dirs[i], gravity[i], ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		}
		g.onGameThread(m::hideBanner);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		String load = "load banner-dev publisher:Mirevo,zone:Mirevo,testing:1 testing";
		// One load for all these showings, since showBanner loads only while no ad has loaded.
		assertEquals("[" + load + "]", told("MoPub"));
		// Hidden a minute after it loaded, it refreshes; offline that fails, and the next showing loads.
		offline(g);
		m.showBanner("down");
		// A shown-at time of 0 makes the banner seem loaded long ago, so hiding it triggers a
		// refresh.
		setBannerShownAt(m, 0);
		g.onGameThread(m::hideBanner);
		Game.idle();
		assertFalse(isBannerVisible(m));
		m.showBanner("down");
		// Three loads: the first one, the refresh on hide that fails offline, and the load on
		// showing again after that failure.
		assertEquals("[" + load + ", " + load + ", " + load + "]", told("MoPub"));
		g.finish();
	}
}
