/*
 * Forwards a view click to the game thread: onClick wraps the clicked view in a
 * ButtonClickRunnable and posts it through the activity reached from the preferences.
 */
package com.mirevo;

import android.view.View;

import com.mirevo.engine.PhobicPreferences;

public class ButtonClickListener implements View.OnClickListener
{
  final PhobicPreferences preferences;
  
  ButtonClickListener(PhobicPreferences preferences)
  {
    this.preferences = preferences;
  }
  
  public void onClick(View view)
  {
    PhobicPreferences.getActivity(this.preferences).postToGameThread(new ButtonClickRunnable(this, view));
  }
}
