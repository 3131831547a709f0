/*
 * Two named int constants, held in a final class so callers read them by name.
 */
package com.mirevo;

public final class ArrayIds
{
  public static final int backup_files = 0x7f050001;
  public static final int extensions = 0x7f050000;
}
