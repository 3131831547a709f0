/*
 * Closes the engine's activity by calling finish on it whenever this runnable is run.
 */
package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

public class FinishActivityRunnable implements Runnable
{
  final PhobicNativeInterface app;

  public FinishActivityRunnable(PhobicNativeInterface app)
  {
    this.app = app;
  }

  @Override
  public void run()
  {
    PhobicNativeInterface.getActivity(app).finish();
  }
}
