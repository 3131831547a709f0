package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.flurry.PhobicFlurryManager;

public interface FlurryManagerFactory
{
  /**
   * Builds a manager for the activity with the given session tag.
   */
  public PhobicFlurryManager createFlurryManager(AndroidActivity activity, String sessionTag);
}
