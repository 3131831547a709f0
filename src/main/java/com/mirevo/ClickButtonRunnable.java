package com.mirevo;

import android.app.AlertDialog;

import com.mirevo.engine.PhobicEditText;

/**
 * Closes the editor dialog as a click on OK (success) or Cancel would.
 */
public class ClickButtonRunnable implements Runnable
{
  final PhobicEditText editText;
  final boolean success;

  public ClickButtonRunnable(PhobicEditText editText, boolean success)
  {
    this.editText = editText;
    this.success = success;
  }

  @Override
  public void run()
  {
    PhobicEditText.getDialog(editText)
      .getButton(success ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
      .performClick();
  }
}
