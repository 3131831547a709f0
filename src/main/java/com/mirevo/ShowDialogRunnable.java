/*
 * Opens the text editor dialog on the activity that owns the editor, with the given parameters
 * bundle.
 */
package com.mirevo;

import android.os.Bundle;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicEditText;

/**
 * Shows the editor dialog (dialog 4) with the editor's parameters.
 */
public class ShowDialogRunnable implements Runnable
{
  final PhobicEditText editText;
  final Bundle parameters;

  public ShowDialogRunnable(PhobicEditText editText, Bundle parameters)
  {
    this.editText = editText;
    this.parameters = parameters;
  }

  @Override
  public void run()
  {
    // This showDialog overload passes the bundle on to onCreateDialog and onPrepareDialog for this
    // dialog id.
    PhobicEditText.getActivity(editText).showDialog(AndroidActivity.DIALOG_EDITOR, parameters);
  }
}
