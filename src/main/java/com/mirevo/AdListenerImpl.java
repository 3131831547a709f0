/*
 * Receives ad callbacks for interstitials and banners and hands each one to a small Runnable run
 * on the game thread. Those tasks read this listener's manager and adName fields directly to
 * update per-name bookkeeping and notify the native side. Shown, click and collapse callbacks are
 * accepted and ignored.
 */
package com.mirevo;

import com.mopub.mobileads.MoPubView;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class AdListenerImpl implements InterstitialListener, BannerListener {
    final PhobicMoPubManagerImpl manager;
    /**
     * Key for the manager's failure-count and last-load-time maps and the name reported to the
     * native side; the one-argument constructor leaves it empty.
     */
    String adName;

    public AdListenerImpl(PhobicMoPubManagerImpl manager) {
        this(manager, "");
    }

    public AdListenerImpl(PhobicMoPubManagerImpl manager, String adName) {
        this.manager = manager;
        this.adName = adName;
    }

    @Override
    public void onInterstitialLoaded(InterstitialAd ad) {
        // A load callback alone is not enough: if the ad is not ready, the name is reported as not
        // available, not as loaded.
        if (ad.isReady()) {
            PhobicMoPubManagerImpl.getActivity(manager).runOnGameThread(new LoadSuccessTask(this));
        } else {
            AppLog.logWarning("MoPub Interstitial Not Available " + adName);
            PhobicMoPubManagerImpl.getActivity(manager).runOnGameThread(new LoadUnavailableTask(this));
        }
    }

    @Override
    public void onInterstitialFailed(InterstitialAd ad, AdError err) {
        AppLog.logError("MoPub Interstitial Failed " + adName + " " + err);
        PhobicMoPubManagerImpl.getActivity(manager).runOnGameThread(new LoadFailedTask(this));
    }

    @Override
    public void onInterstitialShown(InterstitialAd ad) {
    }

    @Override
    public void onInterstitialDismissed(InterstitialAd ad) {
        PhobicMoPubManagerImpl.getActivity(manager).runOnGameThread(new DismissTask(this));
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        PhobicMoPubManagerImpl.getActivity(manager).runOnGameThread(new BannerLoadedTask(this));
    }

    @Override
    public void onBannerFailed(MoPubView banner, AdError err) {
        AppLog.logError("MoPub Banner Failed " + adName + " " + err);
        PhobicMoPubManagerImpl.getActivity(manager).runOnGameThread(new BannerFailedTask(this));
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
