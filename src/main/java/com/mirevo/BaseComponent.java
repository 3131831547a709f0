/*
 * Abstract class with no members, so subclasses inherit no state or methods.
 */
package com.mirevo;

public abstract class BaseComponent
{
}
