package com.mirevo;

public final class ViewIds2
{
  public static final int button = 0x7f0c0005;
  public static final int checkbox = 0x7f0c0001;
  public static final int dropdowngroup = 0x7f0c0002;
  public static final int seekbar = 0x7f0c0003;
  /**
   * The text view that CategoryHeaderTask and InflateViewTask look up.
   */
  public static final int text = 0x7f0c0000;
  public static final int textfield = 0x7f0c0004;
}
