/*
 * A single named int constant in a final class, read by name.
 */
package com.mirevo;

public final class ResourceGroupD
{
  public static final int text = 0x7f0d0000;
}
