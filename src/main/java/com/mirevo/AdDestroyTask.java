/*
 * Tears down every interstitial in the manager's ad map and then the banner, if one exists. Each
 * ad is destroyed and an UnloadNotifyTask carrying its ad unit id is posted to the game thread.
 */
package com.mirevo;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class AdDestroyTask implements Runnable {
    final PhobicMoPubManagerImpl manager;

    public AdDestroyTask(PhobicMoPubManagerImpl manager) {
        this.manager = manager;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
	    for ( String adUnitId : PhobicMoPubManagerImpl.getAds(manager).keySet() ) {
	        InterstitialAd ad = PhobicMoPubManagerImpl.getAds(manager).get(adUnitId);
	        ad.destroy();

            PhobicMoPubManagerImpl.getActivity(manager).postToGameThread(new UnloadNotifyTask(this, adUnitId));
	    }

	    // Clearing only after the loop keeps the map unchanged while its key set is being
	    // iterated.
	    PhobicMoPubManagerImpl.getAds(manager).clear();

	    if ( PhobicMoPubManagerImpl.getBanner(manager) != null )
	    {
	        PhobicMoPubManagerImpl.getBanner(manager).destroy();
	    }
	}
}
