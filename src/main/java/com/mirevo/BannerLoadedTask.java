/*
 * Stamps the banner's load time for BannerHideTask's one-minute check and marks it visible, so
 * placement will not reload it.
 */
package com.mirevo;

import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

class BannerLoadedTask
    implements Runnable
{
    BannerLoadedTask(AdListenerImpl parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        PhobicMoPubManagerImpl.setBannerShownAt(parent.manager, System.currentTimeMillis());
        PhobicMoPubManagerImpl.setBannerVisible(parent.manager, true);
    }

    final AdListenerImpl parent;
}
