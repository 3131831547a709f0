package com.mirevo;

import android.text.InputFilter;
import android.text.Spanned;

import com.mirevo.engine.PhobicEditText;

import java.util.Set;

/**
 * Keeps only the characters in the editor's allowed set; the rest of the input is dropped.
 */
public class AllowedCharsFilter implements InputFilter
{
  final PhobicEditText editText;

  public AllowedCharsFilter(PhobicEditText editText, ActivityTask ignored)
  {
    this.editText = editText;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    Set allowed = PhobicEditText.getAllowedChars(editText);
    StringBuilder kept = new StringBuilder();
    for (int i = start; i < end; i++)
    {
      if (allowed.contains(source.charAt(i)))
        kept.append(source.charAt(i));
    }
    // null keeps the source unchanged when nothing was dropped.
    return kept.length() == end - start ? null : kept;
  }
}
