package com.mirevo;

/**
 * Declares nothing; GoogleGamesFactory returns it as an opaque type.
 */
public interface GoogleGamesManager
{
  // Marker interface
}
