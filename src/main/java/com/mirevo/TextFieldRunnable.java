/*
 * Stores the edit text's current contents as a string preference when run, reading the text at run
 * time rather than when the task is posted.
 */
package com.mirevo;

import com.mirevo.engine.PhobicPreferences;

public class TextFieldRunnable implements Runnable
{
  final PhobicPreferences.PreferenceEditText text;
  
  public TextFieldRunnable(PhobicPreferences.PreferenceEditText text)
  {
    this.text = text;
  }
  
  @Override
  public void run()
  {
    PhobicPreferences.setStringPreference(this.text, text.getText().toString());
  }
}
