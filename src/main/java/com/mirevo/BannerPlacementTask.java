/*
 * Shows the banner at a screen position named by a direction string, reloading it first when the
 * manager marks it not visible. The string is mapped to a Gravity value and written into the
 * banner's FrameLayout parameters; then autorefresh is enabled, the banner made visible and its
 * parent asked to lay out again.
 */
package com.mirevo;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

public class BannerPlacementTask implements Runnable {
    final PhobicMoPubManagerImpl manager;
    final String direction;

    public BannerPlacementTask(PhobicMoPubManagerImpl manager, String direction) {
        this.manager = manager;
        this.direction = direction;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
	    if ( PhobicMoPubManagerImpl.getBanner(manager) != null )
	    {
	        // Only ClassCastException is caught, so a null direction still throws from compareTo.
	        try {
    	        // Any string that matches none of the names below, compared exactly and
    	        // case-sensitively, keeps CENTER and logs a warning; "bottomleft", for example,
    	        // gives BOTTOM | LEFT.
    	        int gravity = Gravity.CENTER;
    	        if ( direction.compareTo("up") == 0 )
    	        {
    	            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
    	        }
    	        else if ( direction.compareTo("down") == 0 )
    	        {
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
    	        else if ( direction.compareTo("left") == 0 )
                {
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                }
    	        else if ( direction.compareTo("right") == 0 )
                {
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                }
    	        else if ( direction.compareTo("bottomleft") == 0 )
                {
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                }
    	        else if ( direction.compareTo("bottomright") == 0 )
                {
                    gravity = Gravity.RIGHT | Gravity.BOTTOM;
                }
    	        else if ( direction.compareTo("topleft") == 0 )
                {
                    gravity = Gravity.LEFT | Gravity.TOP;
                }
    	        else if ( direction.compareTo("topright") == 0 )
                {
                    gravity = Gravity.RIGHT | Gravity.TOP;
                }
    	        else
    	        {
                    AppLog.logWarning("Unrecognized Dir "+ direction + ", defaulting to CENTER");
    	        }
    	        // The existing params object is changed in place; the requestLayout call at the
    	        // end applies the new gravity.
    	        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) PhobicMoPubManagerImpl.getBanner(manager).getLayoutParams();
    	        if ( params.gravity != gravity )
    	        {
    	            params.gravity = gravity;
    	        }
	        } catch ( ClassCastException e ) { // wrong kind of layout
	            // ignore it
	        }

            // The visible flag is cleared by BannerFailedTask and set by BannerLoadedTask, so a
            // failed or never-loaded banner gets fresh keywords built from the publisher and short
            // app strings and a new load request.
            if( !PhobicMoPubManagerImpl.isBannerVisible(manager) ) {
                // reset the ad keywords
                PhobicMoPubManagerImpl.getBanner(manager).setKeywords(PhobicMoPubManagerImpl.buildAdParams(manager, PhobicMoPubManagerImpl.getActivity(manager).getString(MoPubStringIds.publisher), PhobicMoPubManagerImpl.getActivity(manager).getString(MoPubStringIds.short_app), "", ""));
                PhobicMoPubManagerImpl.getBanner(manager).loadAd();
            }

	        // This and what follows still run when the parent's parameters were not FrameLayout
	        // ones, just without a gravity change.
	        PhobicMoPubManagerImpl.getBanner(manager).setAutorefreshEnabled(true);
	        PhobicMoPubManagerImpl.getBanner(manager).setVisibility(View.VISIBLE);
	        PhobicMoPubManagerImpl.getBanner(manager).getParent().requestLayout();
	    }
    }
}
