// Stands in for the Chartboost ad SDK.
package com.chartboost.sdk;

import android.app.Activity;

/**
 * The shared instance that follows the activity's lifecycle. No ad server can be reached, so it
 * starts no session there and has nothing to show, hide or release.
 */
public class Chartboost
{
	private static Chartboost shared;

	public static synchronized Chartboost sharedChartboost()
	{
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate)
	{
	}

	public void startSession()
	{
	}

	public void onStart(Activity activity)
	{
	}

	public void onStop(Activity activity)
	{
	}

	public void onDestroy(Activity activity)
	{
	}
}
