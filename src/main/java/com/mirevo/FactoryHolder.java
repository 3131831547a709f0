package com.mirevo;

/**
 * No members; FlurryManagerFactoryImpl and ManagerFactoryImpl take it only as a constructor argument.
 */
public class FactoryHolder
{
}
