/*
 * Starts an AsyncTask when run, so a task can be posted and begun from whichever thread runs this;
 * an AsyncTask can be executed only once.
 */
package com.mirevo;

import android.os.AsyncTask;

import com.mirevo.engine.PhobicPreferences;

public class ExecuteTaskRunnable implements Runnable
{
  final PhobicPreferences preferences;
  final AsyncTask<Void, ?, ?> task;
  
  public ExecuteTaskRunnable(PhobicPreferences preferences, AsyncTask<Void, ?, ?> task)
  {
    this.preferences = preferences;
    this.task = task;
  }
  
  @Override
  public void run()
  {
    task.execute();
  }
}
