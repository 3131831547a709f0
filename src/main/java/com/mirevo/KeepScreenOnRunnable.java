package com.mirevo;

import android.view.WindowManager;

import com.mirevo.engine.PhobicNativeInterface;

/**
 * Keeps the screen on while the window shows; ClearKeepScreenOnRunnable lets it go.
 */
public class KeepScreenOnRunnable implements Runnable
{
  final PhobicNativeInterface app;

  public KeepScreenOnRunnable(PhobicNativeInterface app)
  {
    this.app = app;
  }

  @Override
  public void run()
  {
    PhobicNativeInterface.getActivity(app).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
