package com.mirevo;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds an interstitial handle for one ad unit id and ad name.
 */
public interface InterstitialFactory
{
    InterstitialAdHandle createInterstitial(AndroidActivity activity, String adUnitId, String adName);
}
