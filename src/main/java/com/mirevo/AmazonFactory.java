package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface AmazonFactory
{
  /**
   * Builds the Amazon observer for the given activity.
   */
  public AmazonObserver createAmazonObserver(AndroidActivity activity);
}
