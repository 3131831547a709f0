/*
 * Clears this name's failure count and last failure time, then reports the interstitial as loaded
 * to the native side.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

class LoadSuccessTask
    implements Runnable
{
    LoadSuccessTask(AdListenerImpl parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        PhobicMoPubManagerImpl.getFailureCounts(parent.manager).remove(parent.adName);
        PhobicMoPubManagerImpl.getLastLoadTimes(parent.manager).remove(parent.adName);
        PhobicNativeInterface.interstitialLoaded(parent.adName);
    }

    final AdListenerImpl parent;
}
