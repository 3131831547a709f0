/*
 * Sets a button's label and gives it a new ButtonClickListener, so later clicks are forwarded to
 * the game thread through the same preferences.
 */
package com.mirevo;

import android.widget.Button;

import com.mirevo.engine.PhobicPreferences;

public class ButtonTextRunnable implements Runnable
{
  final PhobicPreferences preferences;
  final Button button;
  final String label; 
  
  public ButtonTextRunnable(PhobicPreferences preferences, Button button, String label)
  {
    this.preferences = preferences;
    this.button = button;
    this.label = label;
  }
  
  @Override
  public void run()
  {
    button.setText(label);
    button.setOnClickListener(new ButtonClickListener(preferences));
  }
}
