package com.mirevo;

import com.mirevo.engine.PhobicNativeInterface;

/**
 * Runs on the UI thread and shows the preferences panel.
 */
public class ActivityRefreshRunnable implements Runnable
{
  final PhobicNativeInterface app;

  public ActivityRefreshRunnable(PhobicNativeInterface app)
  {
    this.app = app;
  }

  @Override
  public void run()
  {
    PhobicNativeInterface.getActivity(app).showPrefs();
  }
}
