/*
 * Marks the banner as not visible, so the next BannerPlacementTask resets keywords and reloads it.
 */
package com.mirevo;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

class BannerFailedTask
    implements Runnable
{
    BannerFailedTask(AdListenerImpl parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        PhobicMoPubManagerImpl.setBannerVisible(parent.manager, false);
    }

    final AdListenerImpl parent;
}
