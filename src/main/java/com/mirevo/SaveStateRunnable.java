package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.PhobicNativeInterface;

/**
 * Runs on the game thread and lets the engine fill the bundle that is saved with the activity.
 */
public class SaveStateRunnable implements Runnable
{
  final PhobicNativeInterface app;
  final Bundle bundle;

  public SaveStateRunnable(PhobicNativeInterface app, Bundle bundle)
  {
    this.app = app;
    this.bundle = bundle;
  }

  @Override
  public void run()
  {
    app.nativeSaveInstanceState(bundle);
  }
}
