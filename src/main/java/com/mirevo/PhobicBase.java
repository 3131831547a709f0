/*
 * Abstract base type with no members, adding nothing beyond Object.
 */
package com.mirevo;

public abstract class PhobicBase {
}
