/*
 * Two named int constants in a final class, read by name.
 */
package com.mirevo;

public final class MenuIds
{
  public static final int debug_menu = 0x7f0b0000;
  public static final int release_menu = 0x7f0b0001;
}
