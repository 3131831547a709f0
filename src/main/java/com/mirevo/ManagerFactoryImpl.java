package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.mopub.PhobicMoPubManager;
import com.mirevo.engine.mopub.PhobicMoPubManagerImpl;

/**
 * Each call builds a new manager bound to the given activity.
 */
public class ManagerFactoryImpl
    implements MoPubFactory
{
    private ManagerFactoryImpl() {
    }

    public ManagerFactoryImpl(FactoryHolder factoryHolder) {
        this();
    }

    @Override
    public PhobicMoPubManager createMoPubManager(AndroidActivity activity)
    {
        return new PhobicMoPubManagerImpl(activity);
    }

}
