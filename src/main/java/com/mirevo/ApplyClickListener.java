/*
 * Dialog click handler that submits crash reports with the context, item and flag captured at
 * construction, whichever button was pressed.
 */
package com.mirevo;

import android.content.Context;
import android.content.DialogInterface;

final class ApplyClickListener
  implements DialogInterface.OnClickListener
{
  ApplyClickListener(final Context context, final DebugInfoSource item, final boolean send)
  {
    this.context = context;
    this.item = item;
    this.flag = send;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    CrashReporter.submitReports(context, item, flag);
  }

  final Context context;
  final DebugInfoSource item;
  final boolean flag;
}
