/*
 * Game-thread half of a button click: when run, it passes the clicked view to
 * PhobicPreferences.triggerPreference.
 */
package com.mirevo;

import android.view.View;

import com.mirevo.engine.PhobicPreferences;

class ButtonClickRunnable implements Runnable
{
  final ButtonClickListener owner;
  final View view;
  
  ButtonClickRunnable(ButtonClickListener owner, View view)
  {
    this.owner = owner;
    this.view = view;
  }
  
  public void run()
  {
    PhobicPreferences.triggerPreference(this.view);
  }
}
