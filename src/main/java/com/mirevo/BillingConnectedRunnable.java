package com.mirevo;

import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.mirevo.engine.PhobicGoogleIAPManager;

/**
 * Runs on the game thread: keeps the billing service bound through the binder and hands it to the
 * engine.
 */
public class BillingConnectedRunnable
    implements Runnable
{
    public BillingConnectedRunnable(PhobicGoogleIAPManager manager, IBinder binder)
    {
        this.manager = manager;
        this.binder = binder;
    }

    @Override
    public void run()
    {
        PhobicGoogleIAPManager.notifyConnected(manager, PhobicGoogleIAPManager.setService(manager, IInAppBillingService.Stub.asInterface(binder)));
    }

    final PhobicGoogleIAPManager manager;
    final IBinder binder;
}
