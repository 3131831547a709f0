package com.mirevo;

import static com.mirevo.engine.mopub.PhobicMoPubManagerImpl.*;
import static android.view.Gravity.*;
import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.InternalException;
import com.mirevo.engine.PhobicGoogleIAPManager;
import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/** Calls an engine hook on the game thread, as the engine does; returns its result or what it threw. */
	static Object call(Game g, String name, Object... args) {
		Object[] out = new Object[1];
		g.onGameThread(() -> {
			for (Method m : PhobicNativeInterface.class.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) try {
					m.setAccessible(true);
					out[0] = m.invoke(g.activity.nativeInterface, args);
				} catch (InvocationTargetException e) {
					out[0] = e.getCause();
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
		});
		return out[0];
	}

	static void assertRefused(String message, Object thrown) {
		assertTrue("" + thrown, thrown instanceof InternalException);
		assertEquals(message, ((Throwable) thrown).getMessage());
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void librariesNotLinkedAnswerInternalException() {
		Game g = Game.start();
		Object[][] calls = { { "facebook", "Facebook", true, false }, { "amazonObserver", "Amazon" },
			{ "urbanAirship", "Urban Airship" }, { "tapjoy", "Tapjoy", "app", "pub" },
			{ "googleAnalytics", "Google Analytics", "id" }, { "googleGames", "Google Games" } };
		for (Object[] c : calls)
			assertRefused(c[1] + " Library not linked", call(g, (String) c[0], Arrays.copyOfRange(c, 2, c.length)));
		assertEquals(false, call(g, "facebookValid"));
		g.finish();
	}

	@Test
	public void flurryMakesNoManagerWithTheShippedKeyNone() {
		Game g = Game.start();
		// Its factory is registered (not "not linked"), but flurry_id "NONE" turns Flurry off.
		assertRefused("Can't instantiate Flurry manager with no key", call(g, "flurry", "level1"));
		g.finish();
	}

	@Test
	public void chartboostFollowsTheActivity() throws Exception {
		Game g = Game.start();
		Object host = field(g.activity, AndroidActivity.class, "layerHost");
		Object layer = field(host, ChartBoostLayerHost.class, "layer");
		// onCreate joined the shared instance, which start, stop and destroy then use.
		assertSame(Chartboost.sharedChartboost(), field(layer, layer.getClass(), "chartboost"));
		g.controller.pause().stop().start().resume();
		g.finish();
	}

	@Test
	public void billingConnectionAndResultsReachTheEngine() {
		Game g = Game.start();
		PhobicGoogleIAPManager iap = (PhobicGoogleIAPManager) call(g, "googleIAP");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName("com.android.vending", "Billing"), new Binder());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		g.onGameThread(() -> g.activity.bindService(bind, iap, Context.BIND_AUTO_CREATE));
		g.waitFor("connected(com.android.vending.billing.IInAppBillingService$Unpaid@");
		assertNotNull(PhobicGoogleIAPManager.getService(iap));
		g.activity.unbindService(iap);
		g.waitFor("disconnected()");
		assertNull(PhobicGoogleIAPManager.getService(iap));
		g.activity.onActivityResult(1001, -1, new Intent());
		g.waitFor("nonActivityResult(1001, -1, Intent {  })");
		g.finish();
	}

	@Test
	public void mopubAdsReachTheEngine() {
		Game g = Game.start();
		PhobicMoPubManagerImpl m = (PhobicMoPubManagerImpl) call(g, "mopub");
		// The shipped mopub_keys name no ad and the banner key is "NONE".
		g.onGameThread(() -> m.loadInterstitial("level", "", "", "", ""));
		g.waitFor("interstitialFailed(level)");
		assertFalse(m.isReady("won"));
		assertFalse(m.showInterstitial("won"));
		g.waitFor("interstitialFailed(won)");
		assertNull(getBanner(m));
		assertEquals(new Rect(), m.getBannerRect());

		// The load loadInterstitial runs for a known ad name.
		g.activity.runOnUiThread(new InterstitialLoadTask(m, "unit", "lvl", "k:v"));
		g.waitFor("interstitialFailed(lvl)");
		assertEquals(Long.valueOf(1), getFailureCounts(m).get("lvl"));
		InterstitialAd ad = getAds(m).get("unit");
		ad.getListener().onInterstitialLoaded(ad);
		g.waitFor("interstitialNotAvailable(lvl)");
		assertTrue(getFailureCounts(m).isEmpty());
		ad.getListener().onInterstitialLoaded(new InterstitialAd(g.activity, "unit") {
			public boolean isReady() {
				return true;
			}
		});
		g.waitFor("interstitialLoaded(lvl)");
		ad.getListener().onInterstitialDismissed(ad);
		g.waitFor("interstitialUnloaded(lvl)\ninterstitialClosed()");

		// The banner the manager makes for a key other than "NONE".
		g.activity.runOnUiThread(new MoPubBannerRunnable(m, "bannerunit"));
		MoPubView banner = getBanner(m);
		assertSame(g.activity.findViewById(ViewIds3.main_view), banner.getParent());
		assertEquals(View.INVISIBLE, banner.getVisibility());
		g.onGameThread(() -> m.showBanner("down"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		g.onGameThread(() -> m.hideBanner());
		assertEquals(View.INVISIBLE, banner.getVisibility());

		// Leaving the game destroys the ads.
		g.finish();
		Game.idle();
		assertTrue(getAds(m).isEmpty());
	}

	@Test
	public void keywordStringAndBannerGravity() {
		Game g = Game.start();
		PhobicMoPubManagerImpl m = (PhobicMoPubManagerImpl) call(g, "mopub");
		// Empty parts are skipped; a debuggable build asks for test ads; then the keywords.
		assertEquals("publisher:p,zone:z,k:v,testing:1", buildAdParams(m, "p", "z", "k", "v"));
		assertEquals("zone:z,testing:1", buildAdParams(m, "", "z", "", ""));
		m.addKeyword("age", "9");
		m.addKeyword("age", "10");
		assertEquals("k:v,testing:1,age:10", buildAdParams(m, "", "", "k", "v"));
		m.removeKeyword("age");
		m.addKeyword("a", "1");
		assertEquals("testing:1,a:1", buildAdParams(m, "", "", "", ""));
		m.clearKeywords();
		assertEquals("testing:1", buildAdParams(m, "", "", "", ""));

		g.activity.runOnUiThread(new MoPubBannerRunnable(m, "bannerunit"));
		String[] dirs = { "up", "down", "left", "right", "bottomleft", "bottomright", "topleft", "topright", "Up" };
		int[] gravity = { CENTER_HORIZONTAL | TOP, CENTER_HORIZONTAL | BOTTOM, LEFT | CENTER_VERTICAL,
			RIGHT | CENTER_VERTICAL, BOTTOM | LEFT, RIGHT | BOTTOM, LEFT | TOP, RIGHT | TOP, CENTER };
		for (int i = 0; i < dirs.length; i++) {
			m.showBanner(dirs[i]);
			assertEquals(dirs[i], gravity[i], ((FrameLayout.LayoutParams) getBanner(m).getLayoutParams()).gravity);
		}
		g.finish();
	}
}
