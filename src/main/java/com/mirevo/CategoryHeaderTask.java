/*
 * Adds a category header to a preference group: onPreExecute, which AsyncTask runs on the thread
 * that calls execute before the background step, does all the work, while doInBackground only
 * returns null.
 */
package com.mirevo;

import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirevo.engine.PhobicPreferences;

class CategoryHeaderTask extends AsyncTask<Void, Void, Void>
{
  final StartTaskRunnable request;
  
  CategoryHeaderTask(StartTaskRunnable request)
  {
    this.request = request;
  }
  
  @Override
  protected void onPreExecute()
  {
    LayoutInflater inflater = PhobicPreferences.getActivity(this.request.prefs).getInflater();
    // Inflated with no parent, then added to the group below.
    View header = inflater.inflate(LayoutIds2.pref_category, null);
    TextView titleView = header.findViewById(ViewIds2.text);
    titleView.setText(this.request.key);
    // getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX doubles it exactly; for
    // example, 16px becomes 32px.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.0F * titleView.getTextSize());
    this.request.group.addView(header);
  }
  
  @Override
  protected Void doInBackground(Void... params)
  {
    return null;
  }
}
