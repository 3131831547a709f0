package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface AdapterFactory
{
  /**
   * Creates an adapter from the given activity.
   */
  public MoPubAdapter createAdapter(AndroidActivity activity);
}
