/*
 * Game-thread half of a choice selection: it stores the chosen index through
 * PhobicPreferences.setChoicePreference, passing the owner's display view.
 */
package com.mirevo;

import com.mirevo.engine.PhobicPreferences;

class ChoiceSelectRunnable implements Runnable
{
  final ChoiceListClickListener owner;
  final int index;
  
  ChoiceSelectRunnable(ChoiceListClickListener owner, int index)
  {
    this.owner = owner;
    this.index = index;
  }
  
  public void run()
  {
    PhobicPreferences.setChoicePreference(owner.display, index);
  }
}
