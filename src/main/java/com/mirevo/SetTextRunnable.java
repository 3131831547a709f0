package com.mirevo;

import com.mirevo.engine.PhobicEditText;

/**
 * Sets the editor's text on the UI thread.
 */
public class SetTextRunnable implements Runnable
{
  final PhobicEditText editText;
  final String text;

  public SetTextRunnable(PhobicEditText editText, String text)
  {
    this.editText = editText;
    this.text = text;
  }

  @Override
  public void run()
  {
    editText.setText(text);
  }
}
