/*
 * Forwards each seek bar progress change to the game thread, where SeekProgressRunnable divides it
 * by scale; the touch start and stop callbacks do nothing.
 */
package com.mirevo;

import android.widget.SeekBar;

import com.mirevo.engine.PhobicPreferences;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  final PhobicPreferences preferences;
  float scale;
  
  public SeekBarListener(PhobicPreferences preferences, float scale)
  {
    this.preferences = preferences;
    this.scale = scale;
  }
  
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // This posts on every change, including programmatic ones where fromUser is false.
    PhobicPreferences.getActivity(this.preferences).postToGameThread(new SeekProgressRunnable(this, seekBar, progress));
  }
  
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }
  
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
