package com.mirevo;

public interface FacebookManager
{
  /**
   * Single query; implementations decide what being enabled means for Facebook.
   */
  public boolean isEnabled();
}
