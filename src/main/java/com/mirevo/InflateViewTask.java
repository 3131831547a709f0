/*
 * Inflates a labelled row into a container and yields one of its child views: onPreExecute does
 * all the view work, and doInBackground only returns the saved view as the task result.
 */
package com.mirevo;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirevo.engine.PhobicPreferences;

public class InflateViewTask extends AsyncTask<Void, Void, View>
{
  private View view;
  final PhobicPreferences preferences;
  final int layoutId;
  final ViewGroup container;
  final String text;
  final int targetId;
  
  public InflateViewTask(PhobicPreferences preferences, int layoutId, ViewGroup container, String text, int targetId)
  {
    this.preferences = preferences;
    this.layoutId = layoutId;
    this.container = container;
    this.text = text;
    this.targetId = targetId;
  }
  
  @Override
  protected void onPreExecute()
  {
    LayoutInflater inflater = PhobicPreferences.getActivity(this.preferences).getInflater();
    // Passing the container with attachToRoot false applies its layout parameters without adding
    // the row, so addView below adds it exactly once.
    View row = inflater.inflate(this.layoutId, container, false);
    // The layout must contain a TextView with this id.
    TextView label = row.findViewById(ViewIds2.text);
    label.setText(this.text);
    container.addView(row);
    // This is null if the row has no view with targetId.
    this.view = row.findViewById(this.targetId);
  }
  
  @Override
  protected View doInBackground(Void... params)
  {
    return view;
  }
}
