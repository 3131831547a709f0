package com.mirevo;

import com.mirevo.engine.AndroidActivity;

/**
 * Builds an interstitial handle for one app id and publisher id.
 */
public interface InterstitialFactory
{
    InterstitialAdHandle createInterstitial(AndroidActivity activity, String appId, String publisherId);
}
