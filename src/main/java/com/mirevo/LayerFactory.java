package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public interface LayerFactory
{
  /**
   * Builds a layer for the given activity; the result need only be a Layer.
   */
  public Layer createLayer(AndroidActivity activity);
}
