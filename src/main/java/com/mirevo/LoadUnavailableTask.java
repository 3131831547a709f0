/*
 * Clears this name's failure count and last failure time, as a success does, but reports the
 * interstitial as not available.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

class LoadUnavailableTask
    implements Runnable
{
    LoadUnavailableTask(AdListenerImpl parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        PhobicMoPubManagerImpl.getFailureCounts(parent.manager).remove(parent.adName);
        PhobicMoPubManagerImpl.getLastLoadTimes(parent.manager).remove(parent.adName);
        PhobicNativeInterface.interstitialNotAvailable(parent.adName);
    }

    final AdListenerImpl parent;
}
