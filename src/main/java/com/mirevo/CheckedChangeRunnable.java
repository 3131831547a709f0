/*
 * Game-thread half of a checkbox click: when run, it reads the view's checked state and stores it
 * through PhobicPreferences.setBoolPreference.
 */
package com.mirevo;

import android.view.View;
import android.widget.CheckBox;

import com.mirevo.engine.PhobicPreferences;

class CheckedChangeRunnable implements Runnable
{
  final PreferenceClickListener listener;
  final View view;
  
  CheckedChangeRunnable(PreferenceClickListener listener, View view)
  {
    this.listener = listener;
    this.view = view;
  }
  
  public void run()
  {
    PhobicPreferences.setBoolPreference(this.view, ((CheckBox)this.view).isChecked());
  }
}
