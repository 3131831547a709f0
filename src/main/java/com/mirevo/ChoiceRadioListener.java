/*
 * Relays a radio group's checked id to its ChoiceListClickListener; selectChoice uses that id to
 * index the choices array, so each id must equal its choice index.
 */
package com.mirevo;

import android.widget.RadioGroup;

import com.mirevo.engine.PhobicPreferences;

public class ChoiceRadioListener implements RadioGroup.OnCheckedChangeListener
{
  final PhobicPreferences preferences;
  private ChoiceListClickListener owner;
  
  public ChoiceRadioListener(PhobicPreferences preferences, ChoiceListClickListener owner)
  {
    this.preferences = preferences;
    this.owner = owner;
  }
  
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    owner.selectChoice(checkedId);
  }
}
