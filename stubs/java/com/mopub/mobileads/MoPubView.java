// Stands in for the ad SDK's banner view.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mirevo.AdError;
import com.mirevo.BannerListener;

/**
 * The banner, inflated from the adview layout. No ad server can be reached, so every load fails
 * and the view stays empty; what a fetch would send (unit id, keywords, test flag) goes to the
 * platform log under the tag "MoPub".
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
	 * Turns the timed reloads on or off; the stand-in never schedules one, as no load succeeds.
	 */
	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	/**
	 * Loads an ad: reports the failed fetch to the listener at once.
	 */
	public void b()
	{
		Log.i("MoPub", "load " + adUnitId + " " + keywords + (testing ? " testing" : ""));
		if (listener != null)
			listener.onBannerFailed(this, AdError.NO_CONNECTION);
	}

	/**
	 * Destroys the banner: it reports nothing more.
	 */
	public void c()
	{
		listener = null;
	}

	/**
	 * Forces a new ad in place of the current one.
	 */
	public void k()
	{
		b();
	}
}
