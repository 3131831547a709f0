/*
 * A single named int constant in a final class.
 */
package com.mirevo;

public final class IntegerIds
{
  public static final int gl_version = 2131230720;
}
