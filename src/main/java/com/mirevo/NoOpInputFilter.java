package com.mirevo;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Fills an unused filter slot and accepts all input.
 */
public class NoOpInputFilter implements InputFilter
{
  public NoOpInputFilter(ActivityTask ignored)
  {
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
  {
    return null;
  }
}
