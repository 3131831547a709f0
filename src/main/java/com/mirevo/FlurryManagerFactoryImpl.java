/*
 * Builds a PhobicFlurryManagerImpl for an activity and session tag; the public constructor accepts
 * a FactoryHolder but keeps nothing from it.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.flurry.PhobicFlurryManager;
import com.mirevo.engine.flurry.PhobicFlurryManagerImpl;

public class FlurryManagerFactoryImpl implements FlurryManagerFactory
{
  private FlurryManagerFactoryImpl() {}

  public FlurryManagerFactoryImpl(FactoryHolder factoryHolder)
  {
    this();
  }

  @Override
  public PhobicFlurryManager createFlurryManager(AndroidActivity activity, String sessionTag)
  {
    return new PhobicFlurryManagerImpl(activity, sessionTag);
  }
}
