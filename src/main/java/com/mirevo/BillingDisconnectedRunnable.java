package com.mirevo;

import com.mirevo.engine.PhobicGoogleIAPManager;

/**
 * Runs on the game thread: drops the lost billing service and tells the engine.
 */
public class BillingDisconnectedRunnable
    implements Runnable
{
    public BillingDisconnectedRunnable(PhobicGoogleIAPManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        PhobicGoogleIAPManager.setService(manager, null);
        PhobicGoogleIAPManager.notifyDisconnected(manager);
    }

    final PhobicGoogleIAPManager manager;
}
