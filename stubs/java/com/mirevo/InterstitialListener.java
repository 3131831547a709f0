// Stands in for the ad SDK's interstitial listener.
package com.mirevo;

public interface InterstitialListener
{
	public void onInterstitialLoaded(InterstitialAd ad);
	public void onInterstitialFailed(InterstitialAd ad, AdError err);
	public void onInterstitialShown(InterstitialAd ad);
	public void onInterstitialDismissed(InterstitialAd ad);
}
