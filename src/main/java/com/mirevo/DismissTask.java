/*
 * On dismissal, reports this ad name as unloaded and then reports the interstitial closed, in that
 * order.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

class DismissTask
    implements Runnable
{
    DismissTask(AdListenerImpl parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        PhobicNativeInterface.interstitialUnloaded(parent.adName);

        PhobicNativeInterface.interstitialClosed();
    }

    final AdListenerImpl parent;
}
