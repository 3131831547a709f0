/*
 * The Java side of the native engine. The constructor requires the files and cache directories,
 * creates the native app from the app id, secret and package version together with the activity's
 * shared lock, and then sends it the display refresh rate. Java calls into the engine through the
 * native hooks. The private methods answer platform queries such as directories, network state and
 * device strings, and pass other requests on to the activity or the EngineHost. UI work goes
 * through runOnUiThread and engine work through postToGameThread. Saved instance state travels
 * through a nested "nativeBundle" entry.
 */
package com.mirevo.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.mirevo.ActivityRefreshRunnable;
import com.mirevo.ActivityStateListener;
import com.mirevo.AppLog;
import com.mirevo.UrbanAirshipManager;
import com.mirevo.ClearKeepScreenOnRunnable;
import com.mirevo.FacebookManager;
import com.mirevo.EngineHost;
import com.mirevo.FinishActivityRunnable;
import com.mirevo.GoogleAnalyticsManager;
import com.mirevo.TapjoyManager;
import com.mirevo.KeepScreenOnRunnable;
import com.mirevo.AmazonObserver;
import com.mirevo.GoogleGamesManager;
import com.mirevo.OpenBrowserRunnable;
import com.mirevo.OpenUrlRunnable;
import com.mirevo.RestoreStateRunnable;
import com.mirevo.SaveStateRunnable;
import com.mirevo.SetOrientationRunnable;
import com.mirevo.StringIds;
import com.mirevo.UiCompat;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.mopub.PhobicMoPubManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PhobicNativeInterface implements ActivityStateListener {
	/**
	 * For each fixed portrait or landscape constant, gives that family's table keyed -1, 0 and 1:
	 * reverse, sensor and normal. For example, SCREEN_ORIENTATION_LANDSCAPE with key 0 gives
	 * SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
	 */
	private static final Map<Integer, Map<Integer, Integer>> rotationMap;
	private EngineHost platform;
	/**
	 * Handle returned by getNewApp for the native app created in the constructor.
	 */
	private long appHandle;
	private AndroidActivity activity;
	private String appId;
	private String appSecret;
	
	public PhobicNativeInterface(AndroidActivity activity, EngineHost platform, String appId, String appSecret) {
		this.activity = activity;
		this.activity.addStateListener(this);
		this.platform = platform;
		this.appId = appId;
		this.appSecret = appSecret;
		
		File docs = this.activity.getFilesDir();
		File cache = this.activity.getCacheDir();
		// Both directories must exist before any native app is created; a null one throws
		// InternalException at once.
		if (docs == null) {
			throw new InternalException("no docs directory");
		}
		else if (cache == null) {
			throw new InternalException("no cache directory");
		}
		else {
			try {
				// Package info for the app's own package is fetched twice, once for versionName
				// and once for versionCode; a NameNotFoundException from either call is wrapped in
				// InternalException below.
				String versionName = activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
				int versionCode = activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).versionCode;
				// The shared lock object goes to native code here; PhobicBackupAgent synchronizes
				// on the same object around backup and restore.
				this.appHandle = getNewApp(appId, appSecret, versionName, versionCode, AndroidActivity.getSharedLock());
				
				// The default display's refresh rate is sent only after getNewApp has returned the
				// handle.
				this.setRefreshRate(this.activity.getWindowManager().getDefaultDisplay().getRefreshRate());
			}
			catch (PackageManager.NameNotFoundException e) {
				throw new InternalException(e);
			}
		}
		Song.register(activity);
	}
    
    @Override
    public void onSaveState(final AndroidActivity activity, final Bundle state) {
        final Bundle lNativeBundle = new Bundle();
        // The native state is written into a fresh bundle on the game thread and stored under
        // "nativeBundle", the key that onRestoreState looks for.
        this.activity.runOnGameThread(new SaveStateRunnable(this, lNativeBundle));
        state.putBundle("nativeBundle", lNativeBundle);
    }
    
    @Override
    public void onRestoreState(final AndroidActivity activity, final Bundle state) {
        Bundle lNativeBundle;
        if (state.containsKey("nativeBundle")) {
            // The posted runnable receives its own Bundle object, cloned from the saved one. With
            // no saved key it receives null, which it has to accept.
            lNativeBundle = (Bundle)state.getBundle("nativeBundle").clone();
        }
        else {
            lNativeBundle = null;
        }
        this.activity.postToGameThread(new RestoreStateRunnable(this, lNativeBundle));
    }
    
	//--------Start Native Hooks--------
    
	private native long getNewApp(String appId, String appSecret, String versionName, int versionCode, Object nativeActivity);
	public native void nativeSaveInstanceState(Bundle outState);
	public native void nativeRestoreInstanceState(Bundle savedInstanceState);
	public native void destroy();
	public native boolean drawFrame();
	public native boolean update();
	public native void keyPress(int keyCode, double time);
	public native void keyLift(int keyCode, double time);
	public native boolean backPressed();
	public native void didAccel(float x, float y, float z);
	public native void start();
	public native void stop();
	public native void surfaceCreated();
	public native void surfaceChanged(int width, int height, float refreshRate);
	public native void surfaceDestroyed();
	public native void appDidWake();
	public native void appDidSleep();
	public native void externalStorageStateChanged(boolean readable, boolean writable);
	public native void touchDown(int id, float x, float y, double time);
	public native void touchMove(int id, float x, float y, double time);
	public native void touchLift(int id, float x, float y, double time);
	public native void touchCancel(int id, float x, float y, double time);
	public native void appLostFocus();
	public native void appBecameFocus();
	public native void orientationChanged(int newOrientation);
	public native String getLogBuffer();
	public static native void cancelClicked(int id);
	public static native void okClicked(int id);
	public static native void editorOpened(final long id, View dialog);
	public static native void editorClosed(final long id, final boolean ok);
	public static native void editorChanged(final long id, final String value);
	private native void setRefreshRate(final float refreshRate);
	public static native void receivedNotification(String[] bundleData, String message, final long id);
	public native void reportException(Throwable ex);
    public static native void interstitialClosed();
    public static native void interstitialFailed(String message);
    public static native void interstitialLoaded(String data);
    public static native void interstitialUnloaded(String data);
    public static native void interstitialNotAvailable(String data);
    public static native void setOBBDownloadProgress(long progress, long total);
    
	//-------End Native Hooks--------
	
	static {
		// Each family's -1/0/1 table is made unmodifiable and shared by all three constants of
		// that family, so a lookup from any portrait constant reaches the same inner map.
		Map<Integer, Integer> portraitMap = new HashMap<Integer, Integer>();
		Map<Integer, Integer> landscapeMap = new HashMap<Integer, Integer>();
		
		portraitMap.put(-1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		portraitMap.put(0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		portraitMap.put(1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		landscapeMap.put(-1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		landscapeMap.put(0, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		landscapeMap.put(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		Map<Integer, Map<Integer, Integer>> modMap = new HashMap<Integer, Map<Integer, Integer>>();
		Map<Integer, Integer> portrait = Collections.unmodifiableMap(portraitMap);
		Map<Integer, Integer> landscape = Collections.unmodifiableMap(landscapeMap);
		
		modMap.put(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, portrait);
		modMap.put(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, portrait);
		modMap.put(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait);
		
		modMap.put(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, landscape);
		modMap.put(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, landscape);
		modMap.put(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape);
		
		rotationMap = Collections.unmodifiableMap(modMap);
	}
	
	/**
	 * The outer map and both inner maps are unmodifiable views, so callers can read them but not
	 * change them.
	 */
	public static Map<Integer, Map<Integer, Integer>> getRotationMap() {
		return rotationMap;
	}

	public static AndroidActivity getActivity(PhobicNativeInterface app) {
		return app.activity;
	}
	
	private String getPackageName() {
		return activity.getPackageName();
	}
	
	private String getPackageVersion() {
		try {
			PackageManager manager = activity.getPackageManager();
			return manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA).versionName;
		}
		catch (PackageManager.NameNotFoundException ex) {
			throw new InternalException(ex);
		}
	}
	
	private void setupGL(boolean useDepth, boolean useStencil) {
		this.platform.initEgl(useDepth, useStencil);
	}
	
	private boolean startDownloaderService() {
		return this.activity.startDownloaderService();
	}
	
	private String docsDir() {
		return activity.getFilesDir().toString();
	}
	
	private String cacheDir() {
		return activity.getCacheDir().toString();
	}
	
	/**
	 * With emulated external storage, the internal files directory is returned. Otherwise the
	 * external files directory is returned, or null when getExternalFilesDir returns null, as it
	 * does when that storage is unavailable.
	 */
	private String externalStorageDir() {
		String lDir = null;
		if (UiCompat.isExternalStorageEmulated()) {
			lDir = this.docsDir();
		}
		else if (activity.getExternalFilesDir(null) != null){
			lDir = activity.getExternalFilesDir(null).toString();
		}
		return lDir;
	}
	
	/**
	 * Follows the externalStorageDir rule, falling back to cacheDir and returning null when there
	 * is no external cache directory.
	 */
	private String externalCacheDir() {
		String lDir = null;
		if (UiCompat.isExternalStorageEmulated()) {
			lDir = this.cacheDir();
		}
		else if (activity.getExternalCacheDir() != null){
			lDir = activity.getExternalCacheDir().toString();
		}
		return lDir;
	}
	
	/**
	 * Assets are opened through EngineHost, and an IOException from openAsset reaches the caller
	 * unchanged.
	 */
	private InputStream resourceStream(String path) throws IOException {
		return this.platform.openAsset(path);
	}
	
	private void showPreferences() {
		activity.runOnUiThread(new ActivityRefreshRunnable(this));
	}
	
	private void finish() {
		activity.runOnUiThread(new FinishActivityRunnable(this));
	}
	
	private void debugEnabled(boolean enabled) {
		AppLog.setEnabled(enabled);
	}
	
	/**
	 * The flag is inverted: enabled=true posts the clear-keep-screen-on runnable and false posts
	 * the keep-screen-on one.
	 */
	private void idleTimer(boolean enabled) {
		if(enabled){
			activity.runOnUiThread(new ClearKeepScreenOnRunnable(this));	
		} else {
			activity.runOnUiThread(new KeepScreenOnRunnable(this));
		}
	}

	private void setScreenOrientation(int orientation) {
		activity.runOnUiThread(new SetOrientationRunnable(this, orientation));
	}
	
	/**
	 * Counts as connected only when an active network reports both connected and available; a
	 * missing ConnectivityManager or no active network gives false.
	 */
	private boolean hasConnection() {
		boolean lConnected = false;
		final ConnectivityManager lManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (lManager != null) {
			final NetworkInfo lNetwork = lManager.getActiveNetworkInfo();
			lConnected = (lNetwork != null && lNetwork.isConnected() && lNetwork.isAvailable());
		}
		return lConnected;
	}

    /**
     * Roaming is reported only for a network that also passes the hasConnection test, so a roaming
     * network that is down gives false.
     */
    private boolean isRoaming() {
        boolean lRoaming = false;
        final ConnectivityManager lManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (lManager != null) {
            final NetworkInfo lNetwork = lManager.getActiveNetworkInfo();
            lRoaming = (lNetwork != null && lNetwork.isConnected() && lNetwork.isAvailable() && lNetwork.isRoaming());
        }
        return lRoaming;
    }
	
	private Context getContext() {
		return activity;
	}
	
	/**
	 * Reads Settings.Secure.ANDROID_ID through the activity's content resolver.
	 */
	private String getAndroidSerial() {
		final ContentResolver lResolver = this.activity.getContentResolver();
		return Settings.Secure.getString(lResolver, Settings.Secure.ANDROID_ID);
	}
	
	private String getAndroidDevice() {
		// Spaces are removed, as in the manufacturer and model getters below; for example, "Model
		// X 2" becomes "ModelX2".
		return Build.DEVICE.replaceAll(" ", "");
	}
	
	private String getAndroidManufacturer() {
		return Build.MANUFACTURER.replaceAll(" ", "");
	}
	
	private String getAndroidModel() {
		return Build.MODEL.replaceAll(" ", "");
	}
	
	private String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}
	
	private String getAndroidAPILevel() {
		// SDK_INT as a decimal string; for example, 21 gives "21".
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	private void showMoreGames() {
		// Starts PhobicBrowser directly on the calling thread, with the more_games string resource
		// as the "url" extra it requires.
		final Intent lIntent = new Intent(Intent.ACTION_VIEW).setClass(this.activity, PhobicBrowser.class);
		final String lUrl = this.activity.getString(StringIds.more_games);
		lIntent.putExtra("url", lUrl);
		this.activity.startActivity(lIntent);
	}
	
	private void openWebsite(final String url) {
		// Both URL methods post to the game thread rather than the UI thread; openWebsite uses
		// OpenUrlRunnable and showWebsite uses OpenBrowserRunnable.
		activity.postToGameThread(new OpenUrlRunnable(this, url));
	}

	private void showWebsite(final String url) {
		activity.postToGameThread(new OpenBrowserRunnable(this, url));
	}
	
	/**
	 * Returns true whatever showMessageDialog does with the request.
	 */
	private boolean showPlatformMessage(int dialogId, String title, final String message, final String ok, final String cancel, final boolean dialog, final boolean modal, final boolean disableBack) {
		activity.showMessageDialog(dialogId, title, message, ok, cancel, 0, dialog, modal, disableBack);
		return true;
	}
	
	private void shareText(final String dialogText, final String subject, final String body, final String mime) {
		final Intent lIntent = new Intent();
		lIntent.setAction(Intent.ACTION_SEND);
		lIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        UiCompat.putShareText(lIntent, body, mime);
		// setType runs after putShareText, so any type that call sets from mime is replaced by
		// text/plain.
		lIntent.setType("text/plain");
		this.activity.startActivityForResult(Intent.createChooser(lIntent, dialogText), 7600432);
	}
	
	private void showEditor(final long editState, final String title, final String text) {
		activity.showEditorDialog(editState, title, text);
	}
	
	private void scheduleNotification(String[] metadata, String message, long at) {
		platform.scheduleNotification(metadata, message, at);
	}
	
	private void cancelNotification(String message) {
		platform.cancelNotification(message);
	}
	
	private void cancelAllNotifications() {
		platform.clearNotifications();
	}
	
	/**
	 * These manager getters forward to EngineHost and pass their arguments through.
	 */
	private FacebookManager facebook(boolean publicPermissions, boolean publishPermissions) {
		return platform.getFacebookManager(publicPermissions, publishPermissions);
	}
	
	private boolean facebookValid() {
		return platform.isFacebookAvailable();
	}
	
	private PhobicFlurryManager flurry(String path) {
		return platform.getFlurryManager(path);
	}
	
	private AmazonObserver amazonObserver() {
		return platform.getAmazonManager();
	}
	
	private UrbanAirshipManager urbanAirship() {
		return platform.getUrbanAirshipManager();
	}
	
	private TapjoyManager tapjoy(String initData, String requestData) {
		return platform.getTapjoyManager(initData, requestData);
	}
	
	private PhobicMoPubManager mopub() {
		return platform.getMopubManager();
	}
	
	private GoogleAnalyticsManager googleAnalytics(String appId) {
		return platform.getGoogleAnalyticsManager(appId);
	}
	
	private PhobicGoogleIAPManager googleIAP() {
		// Unlike the other getters, builds a new manager on every call, and each new manager
		// registers itself as an activity-result listener.
		return new PhobicGoogleIAPManager(activity);
	}
	
	private GoogleGamesManager googleGames() {
		return platform.getGoogleGamesManager();
	}
	
	private Song newSong(long id, String filename) {
		// Each call builds a new Song bound to the activity, the EngineHost, and the caller's id
		// and file name.
		return new Song(activity, platform, id, filename);
	}
}
