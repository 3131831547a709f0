/*
 * Factory contract that builds a PhobicMoPubManager for a given activity.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.mopub.PhobicMoPubManager;

public interface MoPubFactory
{
  public PhobicMoPubManager createMoPubManager(AndroidActivity activity);
}
