package com.mirevo;

import android.content.SharedPreferences;

import com.mirevo.engine.AndroidActivity;

public interface FacebookFactory
{
  /**
   * Returns the Facebook manager; the permission flags are passed through to the implementation.
   */
  public FacebookManager createFacebookManager(AndroidActivity activity, SharedPreferences prefs, final boolean publicPermissions, boolean publishPermissions);
}
