/*
 * Dialog click handler that discards pending crash reports and then installs the reporter again
 * with the stored item and flag, so it starts from an empty set.
 */
package com.mirevo;

import android.content.Context;
import android.content.DialogInterface;

final class ResetClickListener implements DialogInterface.OnClickListener
{
  ResetClickListener(final Context context, final DebugInfoSource item, final boolean send)
  {
    this.context = context;
    this.item = item;
    this.flag = send;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    CrashReporter.discardReports(context);
    CrashReporter.install(context, item, flag);
  }

  final Context context;
  final DebugInfoSource item;
  final boolean flag;
}
