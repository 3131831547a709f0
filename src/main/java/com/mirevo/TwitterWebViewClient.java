package com.mirevo;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Keeps the pages that PhobicBrowser opens inside its own web view.
 */
public class TwitterWebViewClient extends WebViewClient
{
  final Activity activity;

  public TwitterWebViewClient(Activity activity, ActivityTask ignored)
  {
    this.activity = activity;
  }
}
