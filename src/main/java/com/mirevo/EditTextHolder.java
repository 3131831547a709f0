package com.mirevo;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirevo.engine.PhobicEditText;
import com.mirevo.engine.PhobicNativeInterface;

/**
 * Hands each change of the editor's text to the engine on the game thread, while an editor is
 * attached.
 */
public class EditTextHolder implements TextWatcher
{
  final PhobicEditText editText;

  public EditTextHolder(PhobicEditText editText, ActivityTask ignored)
  {
    this.editText = editText;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    final long state = PhobicEditText.getState(editText);
    final String value = s.toString();
    if (state != 0)
      PhobicEditText.getActivity(editText).postToGameThread(new Runnable() {
        public void run() { PhobicNativeInterface.editorChanged(state, value); }
      });
  }
}
