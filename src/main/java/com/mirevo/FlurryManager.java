package com.mirevo;

/**
 * Declares no methods; createFlurry returns it as an opaque handle.
 */
public interface FlurryManager
{
}
