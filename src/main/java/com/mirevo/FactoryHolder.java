package com.mirevo;

/**
 * No members; FlurryManagerFactoryImpl takes it only as a constructor argument.
 */
public class FactoryHolder
{
}
