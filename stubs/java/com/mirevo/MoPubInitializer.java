// Stands in for the ad SDK's start-up.
package com.mirevo;

import android.app.Activity;

public class MoPubInitializer
{
	/**
	 * The stand-in has no ad network to set up.
	 */
	public void initialize(Activity activity)
	{
	}
}
