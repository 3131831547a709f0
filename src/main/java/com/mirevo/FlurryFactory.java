package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface FlurryFactory
{
  /**
   * Builds a manager for the activity from the given app id.
   */
  public FlurryManager createFlurry(AndroidActivity activity, String appId);
}
