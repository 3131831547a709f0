/*
 * Empty final class with no fields or methods, usable only as a type.
 */
package com.mirevo;

public final class Holder2
{
}
