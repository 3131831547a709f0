/*
 * Lets the screen turn off again by clearing the keep-screen-on window flag that
 * KeepScreenOnRunnable adds.
 */
package com.mirevo;

import android.view.WindowManager;

import com.mirevo.engine.PhobicNativeInterface;

public class ClearKeepScreenOnRunnable implements Runnable
{
  final PhobicNativeInterface app;

  public ClearKeepScreenOnRunnable(PhobicNativeInterface app)
  {
    this.app = app;
  }

  @Override
  public void run()
  {
    // Clearing a flag that is not set changes nothing.
    PhobicNativeInterface.getActivity(app).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
}
