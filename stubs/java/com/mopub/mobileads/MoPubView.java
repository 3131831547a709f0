// Stands in for the ad SDK's banner view.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mirevo.AdError;
import com.mirevo.BannerListener;

/**
 * The banner, inflated from the adview layout. There is no ad server: with an active network
 * connection a load fills the view with a plain placeholder, and without one it fails with
 * NO_CONNECTION. What a fetch would send (unit id, keywords, test flag) goes to the platform log
 * under the tag "MoPub".
 */
public class MoPubView extends View
{
	private BannerListener listener;
	private String adUnitId;
	private String keywords;
	private boolean testing;

	public MoPubView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerListener listener)
	{
		this.listener = listener;
	}

	public void setTesting(boolean testing)
	{
		this.testing = testing;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}

	/**
	 * Turns the timed reloads on or off; the stand-in schedules none.
	 */
	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	/**
	 * Loads an ad and tells the listener at once whether it loaded.
	 */
	public void loadAd()
	{
		Log.i("MoPub", "load " + adUnitId + " " + keywords + (testing ? " testing" : ""));
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean loaded = network != null && network.isConnected();
		if (loaded)
			setBackgroundColor(Color.GRAY);
		if (listener != null && loaded)
			listener.onBannerLoaded(this);
		else if (listener != null)
			listener.onBannerFailed(this, AdError.NO_CONNECTION);
	}

	/**
	 * Destroys the banner: it reports nothing more.
	 */
	public void destroy()
	{
		listener = null;
	}

	/**
	 * Forces a new ad in place of the current one.
	 */
	public void forceRefresh()
	{
		loadAd();
	}
}
