package com.mirevo.engine.mopub;

import android.graphics.Rect;

/**
 * Interstitials by ad name, the banner and the ad keywords, reached by the engine through
 * PhobicNativeInterface.mopub.
 */
public interface PhobicMoPubManager {

    public boolean isReady(String ad);

    public void addKeyword(String key, String value);

    public void removeKeyword(String key);

    public void clearKeywords();

    public void loadInterstitial(String ad, String publisher, String zone, String key, String value);

    public boolean showInterstitial(String ad);

    public void showBanner(String direction);

    public void hideBanner();

    public Rect getBannerRect();

    public void destroy();
}
