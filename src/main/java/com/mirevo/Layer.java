package com.mirevo;

/**
 * Declares nothing, so any class can serve as a layer.
 */
public interface Layer
{
  // Marker interface
}
