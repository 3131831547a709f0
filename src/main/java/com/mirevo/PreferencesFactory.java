package com.mirevo;

import android.content.SharedPreferences;

import com.mirevo.engine.AndroidActivity;

public interface PreferencesFactory
{
  /**
   * Returns an Enabled; the flags are passed through to the implementation.
   */
  public Enabled createPreferences(AndroidActivity activity, SharedPreferences prefs, final boolean publicPermissions, boolean publishPermissions);
}
