package com.mirevo;

import android.view.ViewGroup;

import com.mirevo.engine.PhobicPreferences;

/**
 * Runs on the UI thread: adds a category header titled key to group.
 */
public class StartTaskRunnable implements Runnable
{
  final PhobicPreferences prefs;
  final String key;
  final ViewGroup group;
  
  public StartTaskRunnable(PhobicPreferences prefs, String key, ViewGroup group)
  {
    this.prefs = prefs;
    this.key = key;
    this.group = group;
  }
  
  @Override
  public void run()
  {
    new CategoryHeaderTask(this).execute();
  }
}
