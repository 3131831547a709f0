package com.mirevo;

import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirevo.engine.PhobicPreferences;

/**
 * All work runs in onPreExecute, on the thread that calls execute; doInBackground does nothing.
 */
class CategoryHeaderTask extends AsyncTask<Void, Void, Void>
{
  final StartTaskRunnable activity;
  
  CategoryHeaderTask(StartTaskRunnable activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected void onPreExecute()
  {
    LayoutInflater localLayoutInflater = PhobicPreferences.getActivity(this.activity.prefs).getInflater();
    // Same value as LayoutIds2.pref_category; inflated with no parent, then added to the group
    // below.
    View localView = localLayoutInflater.inflate(2130903049, null);
    TextView localTextView = (TextView)localView.findViewById(2131492864);
    localTextView.setText(this.activity.key);
    // getTextSize returns pixels, so pixel units double it exactly, e.g. 16px becomes 32px.
    localTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.0F * localTextView.getTextSize());
    this.activity.group.addView(localView);
  }
  
  @Override
  protected Void doInBackground(Void... params)
  {
    return null;
  }
}
