/*
 * Behaves like TextFieldRunnable: when run, it copies the field's text at that moment into its
 * string preference.
 */
package com.mirevo;

import com.mirevo.engine.PhobicPreferences;

public class TextFieldRunnable2 implements Runnable
{
  final PhobicPreferences.PreferenceEditText text;
  
  public TextFieldRunnable2(PhobicPreferences.PreferenceEditText text)
  {
    this.text = text;
  }
  
  @Override
  public void run()
  {
    PhobicPreferences.setStringPreference(this.text, text.getText().toString());
  }
}
