/*
 * Stores a seek bar position as a float preference on the game thread; for example, progress 50
 * with scale 10 stores 5.0.
 */
package com.mirevo;

import android.widget.SeekBar;

import com.mirevo.engine.PhobicPreferences;

class SeekProgressRunnable implements Runnable
{
  final SeekBarListener owner;
  final SeekBar bar;
  final int progress;
  
  SeekProgressRunnable(SeekBarListener owner, SeekBar bar, int progress)
  {
    this.owner = owner;
    this.bar = bar;
    this.progress = progress;
  }
  
  public void run()
  {
    PhobicPreferences.setFloatPreference(this.bar, progress / this.owner.scale);
  }
}
