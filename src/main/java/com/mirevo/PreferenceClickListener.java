/*
 * Forwards checkbox clicks to the game thread by posting a CheckedChangeRunnable, which reads the
 * checked state there, so the clicked view must be a CheckBox.
 */
package com.mirevo;

import android.view.View;

import com.mirevo.engine.PhobicPreferences;

public class PreferenceClickListener implements View.OnClickListener
{
  final PhobicPreferences preferences;
  
  public PreferenceClickListener(PhobicPreferences preferences)
  {
    this.preferences = preferences;
  }
  
  public void onClick(View view)
  {
    PhobicPreferences.getActivity(this.preferences).postToGameThread(new CheckedChangeRunnable(this, view));
  }
}
