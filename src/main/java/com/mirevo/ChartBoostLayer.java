/*
 * Lifecycle callbacks that ChartBoostLayerHost forwards, each passed the activity it serves.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface ChartBoostLayer
{
  public void onCreate(AndroidActivity activity);
  public void onStart(AndroidActivity activity);
  public void onStop(AndroidActivity activity);
  public void onDestroy(AndroidActivity activity);
}
