/*
 * Six named int constants in a final class; callers read each fixed value by name without an
 * instance.
 */
package com.mirevo;

public final class BoolIds
{
  public static final int mdotm_install = 2131165184;
  public static final int report_exceptions = 2131165185;
  public static final int show_actionbar = 0x7f070002;
  public static final int use_accelerometer = 2131165187;
  public static final int use_downloader = 0x7f070005;
  public static final int use_rotation = 0x7f070004;
}
