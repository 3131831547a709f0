/*
 * Records one more failed interstitial load for this ad name with the failure time, then notifies
 * the native side.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

class LoadFailedTask
    implements Runnable
{
    LoadFailedTask(AdListenerImpl parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // A first failure stores 1; a name already at 2 becomes 3.
        long failureCount = 1;
        if( PhobicMoPubManagerImpl.getFailureCounts(parent.manager).containsKey(parent.adName) ) {
            failureCount = PhobicMoPubManagerImpl.getFailureCounts(parent.manager).get(parent.adName);
            ++failureCount;
        }
        PhobicMoPubManagerImpl.getFailureCounts(parent.manager).put(parent.adName, failureCount);
        PhobicMoPubManagerImpl.getLastLoadTimes(parent.manager).put(parent.adName, System.currentTimeMillis());
        PhobicNativeInterface.interstitialFailed(parent.adName);
    }

    final AdListenerImpl parent;
}
