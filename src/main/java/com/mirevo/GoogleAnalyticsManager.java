package com.mirevo;

/**
 * Declares no methods; createGoogleAnalyticsManager returns it as an opaque handle.
 */
public interface GoogleAnalyticsManager
{
}
