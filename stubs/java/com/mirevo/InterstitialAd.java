// Stands in for the ad SDK's interstitial ad.
package com.mirevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * One interstitial for an ad unit id. There is no ad server: with an active network connection a
 * load fills with a plain placeholder ad, and without one it fails with NO_CONNECTION. What a
 * fetch would send (unit id, keywords) goes to the platform log under the tag "MoPub". The
 * location would only go with a fetch.
 */
public class InterstitialAd
{
	private final Activity activity;
	private InterstitialListener listener;
	private final String adUnitId;
	private String keywords;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId)
	{
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public InterstitialListener getListener()
	{
		return listener;
	}

	public void setListener(InterstitialListener listener)
	{
		this.listener = listener;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	public void setLocation(Location location)
	{
	}

	/**
	 * Fetches an ad and tells the listener at once whether it loaded.
	 */
	public void load()
	{
		Log.i("MoPub", "load " + adUnitId + " " + keywords);
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		ready = network != null && network.isConnected();
		if (listener != null && ready)
			listener.onInterstitialLoaded(this);
		else if (listener != null)
			listener.onInterstitialFailed(this, AdError.NO_CONNECTION);
	}

	public boolean isReady()
	{
		return ready;
	}

	/**
	 * Shows a loaded ad once, on the UI thread, as a placeholder dialog; closing it (its button or
	 * back) dismisses the ad.
	 */
	public boolean show()
	{
		if (!ready)
			return false;
		ready = false;
		activity.runOnUiThread(() -> {
			new AlertDialog.Builder(activity)
				.setMessage("Ad")
				.setPositiveButton("Close", null)
				.setOnDismissListener(dialog -> {
					if (listener != null)
						listener.onInterstitialDismissed(this);
				})
				.show();
			if (listener != null)
				listener.onInterstitialShown(this);
		});
		return true;
	}

	/**
	 * A destroyed ad reports nothing more.
	 */
	public void destroy()
	{
		listener = null;
	}
}
