/*
 * Posted by AdDestroyTask for each destroyed interstitial; reports the ad unit id, not an ad name,
 * as unloaded.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

class UnloadNotifyTask
    implements Runnable
{
    UnloadNotifyTask(AdDestroyTask parent, String adUnitId) {
        this.parent = parent;
        this.adUnitId = adUnitId;
    }

    @Override
    public void run()
    {
        PhobicNativeInterface.interstitialUnloaded(adUnitId);
    }

    final AdDestroyTask parent;
    final String adUnitId;
}
