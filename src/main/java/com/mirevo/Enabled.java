package com.mirevo;

public interface Enabled
{
  /**
   * Single query; implementations decide what being enabled means.
   */
  public boolean isEnabled();
}
