/*
 * Drives a choice preference: a click opens the activity's choices dialog with the current
 * selection, and selectChoice updates the shown text at once and posts the store of the new index
 * to the game thread.
 */
package com.mirevo;

import android.view.View;
import android.widget.TextView;

import com.mirevo.engine.PhobicPreferences;

public class ChoiceListClickListener implements View.OnClickListener
{
  final PhobicPreferences preferences;
  private String key;
  private String[] choices;
  private int selected;
  TextView display;
  private String title;
  
  public ChoiceListClickListener(PhobicPreferences preferences, String key, String[] choices, int selected, TextView display, String title)
  {
    this.preferences = preferences;
    this.key = key;
    this.choices = choices;
    this.selected = selected;
    this.display = display;
    this.title = title;
  }
  
  public void selectChoice(int choice)
  {
    // A negative choice, such as the -1 a radio group reports when it is cleared, falls back to
    // the first entry.
    if(choice < 0)
      choice = 0;
    
    selected = choice;
    display.setText(choices[choice]);
    PhobicPreferences.getActivity(preferences).postToGameThread(new ChoiceSelectRunnable(this, choice));
  }
  
  @Override
  public void onClick(View view)
  {
    PhobicPreferences.getActivity(preferences).showChoicesDialog(title, choices, selected, key);
  }

}
