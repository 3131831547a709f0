package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.PhobicNativeInterface;

/**
 * Runs on the game thread and hands the engine the bundle it saved, or null when none was saved.
 */
public class RestoreStateRunnable implements Runnable
{
  final PhobicNativeInterface app;
  final Bundle bundle;

  public RestoreStateRunnable(PhobicNativeInterface app, Bundle bundle)
  {
    this.app = app;
    this.bundle = bundle;
  }

  @Override
  public void run()
  {
    app.nativeRestoreInstanceState(bundle);
  }
}
