package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface GoogleGamesFactory
{
  /**
   * Creates the Google Games manager from the given activity.
   */
  public GoogleGamesManager createGoogleGamesManager(AndroidActivity activity);
}
