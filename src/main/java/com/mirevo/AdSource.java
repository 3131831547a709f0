/*
 * Abstract base whose isAvailable reports false unless a subclass overrides it.
 */
package com.mirevo;

public abstract class AdSource
{
  public boolean isAvailable()
  {
    return false;
  }
}
