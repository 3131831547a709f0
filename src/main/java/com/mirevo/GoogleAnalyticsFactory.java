package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface GoogleAnalyticsFactory
{
  /**
   * Builds a manager for the activity from the given app id.
   */
  public GoogleAnalyticsManager createGoogleAnalyticsManager(AndroidActivity activity, String appId);
}
