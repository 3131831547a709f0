/*
 * Loads the interstitial for an ad unit id, creating and registering it in the manager's ad map on
 * first use. A ready ad is not fetched again; its listener is told it loaded, which reports it to
 * the native side once more. An existing ad that is not ready reuses its listener and location,
 * but gets the new keywords and another load.
 */
package com.mirevo;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class InterstitialLoadTask implements Runnable {
    final PhobicMoPubManagerImpl manager;
    final String adUnitId;
    final String adName;
    final String keywords;

    public InterstitialLoadTask(PhobicMoPubManagerImpl manager, String adUnitId, String adName, String keywords) {
        this.manager = manager;
        this.adUnitId = adUnitId;
        this.adName = adName;
        this.keywords = keywords;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
	    InterstitialAd ad = PhobicMoPubManagerImpl.getAds(manager).get(adUnitId);
	    if (ad != null) {
	        if (ad.isReady()) {
    	        // already loaded, notify again
	            ad.getListener().onInterstitialLoaded(ad);
	            return;
	        }
	    }
        else {
	        // create an ad
	        ad = new InterstitialAd(PhobicMoPubManagerImpl.getActivity(manager), adUnitId);
	        // Stored before loading, so later tasks and AdDestroyTask find this ad under its unit
	        // id.
	        PhobicMoPubManagerImpl.getAds(manager).put(adUnitId, ad);

	        // register an ad listener
	        ad.setListener(new AdListenerImpl(manager, adName));

	        ad.setLocation(PhobicMoPubManagerImpl.getActivity(manager).getLocation());
	    }

        // set the ad keywords
        ad.setKeywords(keywords);

        // start the ad fetch
	    ad.load();
    }
}
