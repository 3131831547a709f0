/*
 * Starts the in-app PhobicBrowser activity for the given address, passing the address along with
 * the launch intent.
 */
package com.mirevo;

import android.content.Intent;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicBrowser;
import com.mirevo.engine.PhobicNativeInterface;

/**
 * Opens the address in the in-app browser, which requires the "url" extra.
 */
public class OpenBrowserRunnable implements Runnable
{
  final PhobicNativeInterface app;
  final String url;

  public OpenBrowserRunnable(PhobicNativeInterface app, String url)
  {
    this.app = app;
    this.url = url;
  }

  @Override
  public void run()
  {
    // The engine's activity is both the context that launches the intent and the package
    // PhobicBrowser is resolved in.
    AndroidActivity activity = PhobicNativeInterface.getActivity(app);
    activity.startActivity(new Intent(activity, PhobicBrowser.class).putExtra("url", url));
  }
}
