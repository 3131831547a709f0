package com.mirevo;

/**
 * Declares nothing, so any class can serve as the Amazon observer.
 */
public interface AmazonObserver
{
  // Marker interface
}
