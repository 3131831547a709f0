/*
 * Hands the address to whichever app handles ACTION_VIEW for it, so the page opens outside the
 * game.
 */
package com.mirevo;

import android.content.Intent;
import android.net.Uri;

import com.mirevo.engine.PhobicNativeInterface;

/**
 * Opens the address in an outside browser.
 */
public class OpenUrlRunnable implements Runnable
{
  final PhobicNativeInterface app;
  final String url;

  public OpenUrlRunnable(PhobicNativeInterface app, String url)
  {
    this.app = app;
    this.url = url;
  }

  @Override
  public void run()
  {
    // When no installed app handles the address, startActivity throws ActivityNotFoundException.
    PhobicNativeInterface.getActivity(app).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }
}
