package com.mirevo;

/**
 * Declares nothing; AdapterFactory returns it as an opaque type.
 */
public interface MoPubAdapter
{
  // Marker interface
}
