/*
 * Four named int constants in a final class, read by name.
 */
package com.mirevo;

public final class DrawableIds
{
  public static final int exception = 0x7f020005;
  public static final int exception_small = 0x7f020006;
  public static final int icon = 0x7f020007;
  public static final int loading_screen = 0x7f020009;
}
