// Stands in for the ad SDK's interstitial ad.
package com.mirevo;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

/**
 * One interstitial for an ad unit id. No ad server can be reached, so a load always fails and the
 * ad is never ready to show; what a fetch would send (unit id, keywords) goes to the platform log
 * under the tag "MoPub". The location would only go with a fetch.
 */
public class InterstitialAd
{
	private InterstitialListener listener;
	private final String adUnitId;
	private String keywords;

	public InterstitialAd(Activity activity, String adUnitId)
	{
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
	 * Reports the failed fetch to the listener at once.
	 */
	public void load()
	{
		Log.i("MoPub", "load " + adUnitId + " " + keywords);
		if (listener != null)
			listener.onInterstitialFailed(this, AdError.NO_CONNECTION);
	}

	public boolean isReady()
	{
		return false;
	}

	/**
	 * Shows nothing, as no ad is ever loaded.
	 */
	public boolean show()
	{
		return false;
	}

	/**
	 * A destroyed ad reports nothing more.
	 */
	public void destroy()
	{
		listener = null;
	}
}
