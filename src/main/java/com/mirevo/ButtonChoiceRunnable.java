/*
 * Applies a stored choice to a button: when run, it shows the label at the given index and
 * installs the given choice listener as the button's click handler.
 */
package com.mirevo;

import android.widget.Button;

import com.mirevo.engine.PhobicPreferences;

public class ButtonChoiceRunnable implements Runnable
{
  final PhobicPreferences preferences;
  final Button button;
  final String[] choices;
  final int index;
  final ChoiceListClickListener listener;
  
  public ButtonChoiceRunnable(PhobicPreferences preferences, Button button, String[] choices, int index, ChoiceListClickListener listener)
  {
    this.preferences = preferences;
    this.button = button;
    this.choices = choices;
    this.index = index;
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // The index must lie within choices, or this throws ArrayIndexOutOfBoundsException.
    button.setText(choices[index]);
    button.setOnClickListener(listener);
  }
}
