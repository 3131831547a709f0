/*
 * Empty final class with no members or behavior of its own.
 */
package com.mirevo;

public final class ResourceRoot
{
}
