/*
 * Hides the banner without destroying it, leaving it for BannerPlacementTask to show again. A
 * banner that is visible and was loaded at least a minute ago gets a forced refresh first;
 * autorefresh is then turned off.
 */
package com.mirevo;

import android.text.format.DateUtils;
import android.view.View;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class BannerHideTask implements Runnable {
    final PhobicMoPubManagerImpl manager;

    public BannerHideTask(PhobicMoPubManagerImpl manager) {
        this.manager = manager;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
	    if ( PhobicMoPubManagerImpl.getBanner(manager) != null )
	    {
	        // bannerShownAt is stamped by BannerLoadedTask; with shownAt 100000 and now 150000,
	        // 90000 < 100000 skips the refresh, while now 170000 gives 110000 and refreshes.
	        if( PhobicMoPubManagerImpl.getBanner(manager).getVisibility() == View.VISIBLE ) {
	            // only once the banner has been shown for at least a minute
	            if( System.currentTimeMillis()-DateUtils.MINUTE_IN_MILLIS >= PhobicMoPubManagerImpl.getBannerShownAt(manager) ) {
	                PhobicMoPubManagerImpl.getBanner(manager).forceRefresh();
	            }
            }

	        // Autorefresh stays off while hidden; BannerPlacementTask turns it back on when the
	        // banner is shown.
	        PhobicMoPubManagerImpl.getBanner(manager).setAutorefreshEnabled(false);
	        PhobicMoPubManagerImpl.getBanner(manager).setVisibility(View.INVISIBLE);
	    }
    }
}
